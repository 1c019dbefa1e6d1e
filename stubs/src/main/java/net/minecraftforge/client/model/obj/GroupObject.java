package net.minecraftforge.client.model.obj;

import java.util.ArrayList;

/**
 * Stand-in for Forge's OBJ group: a named list of faces.
 */
public class GroupObject
{
	public String name = "";
	public ArrayList<Face> faces = new ArrayList<Face>();
	public int glDrawingMode;
}
