/*
 * Holds the single 2D drawing implementation in use, shared through one static field.
 */
package jp.calberia.free.nstu;

/** 使用中の2D描画 */
public class GrphBase
{
public static GrphInterface s_gi;
}
