/*
 * Checked exception that carries only a message, for sound stream decoding errors.
 */
package com.xh.comm.player;

/**
 *
 * 声音流解码异常
 *
 */
public class SoundStreamDecoderException extends Exception {

	public SoundStreamDecoderException(String message) {
		super(message);
	}

}
