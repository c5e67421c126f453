// Stand-in for the Cocos2d-x engine's handler: only the message object that GameActivity builds,
// which the stand-in engine never reads.
package org.cocos2dx.lib;

public class Cocos2dxHandler {

	public static class AlertDialogMessage {

		public AlertDialogMessage(String title, String message, String ok, String cancel) {
		}
	}
}
