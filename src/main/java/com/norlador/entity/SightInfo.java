package com.norlador.entity;

/**
 * Plain data holder for a sight: position in degrees plus lists of logo and voice files.
 */
public class SightInfo {
	public String name; // 名字
	public double longitude; // 经度
	public double latitude; // 纬度
	public String introduce; // 介绍
	public String[] logoimagefile; // logo文件列表
	public String voicefile; // 语音介绍
}
