/*
 * Serializable holder for a photo's name and file name, plus two untyped objects for a bitmap and
 * a view; every member is a plain getter or setter.
 */
package com.norlador.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable
{
	private String Name = null;
	private String FileName = null;
	
	/**
	 * These fields are not transient, so serializing needs a Serializable value or null in each.
	 */
	private Object BitMapObject = null;
	private Object ViewObject = null;
		
	public void setName(String name) {
		Name = name;
	}
	public String getName() {
		return Name;
	}
	public void setFileName(String filename) {
		FileName = filename;
	}
	public String getFileName() {
		return FileName;
	}
	
	
	public final Object getBitMapObject()
	{
		return this.BitMapObject;
	}

	public final void setBitMapObject( Object bitmapObject)
	{
		this.BitMapObject = bitmapObject;
	}
	
	public final Object getViewObject()
	{
		return this.ViewObject;
	}

	public final void setViewObject( Object viewObject)
	{
		this.ViewObject = viewObject;
	}
}
