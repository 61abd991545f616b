/*
 * Plain state holder for a spark: visibility, elapsed time and position px, py.
 */
package com.obvora.drcomputer.tool;

public class Spark{
	public Spark(){

	}

	public boolean bVisible = false;
	public float fAliveTime = 0;
	public float px, py;
}
