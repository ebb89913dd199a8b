/*
 * The game modes; CLASSIC is the only value.
 */
package com.obbevel.common.mode;

public enum GameMode {
	CLASSIC
}
