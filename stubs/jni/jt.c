/* Stand-in for libjt, the game's native engine: GameActivity loads it with
 * System.loadLibrary("jt"). The engine is not rebuilt, so the library is empty. */
int jt_stand_in;
