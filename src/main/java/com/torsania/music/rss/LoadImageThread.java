/*
 * A Runnable whose run method has an empty body, so running it does nothing.
 */
package com.torsania.music.rss;

public class LoadImageThread implements Runnable
{
	@Override
	public void run() {
		
	}

	
}
