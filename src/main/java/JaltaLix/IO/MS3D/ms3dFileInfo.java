package JaltaLix.IO.MS3D;

import JaltaLix.Model.Geometry;
import JaltaLix.Model.Joint;

import java.util.ArrayList;

/**
 * Filled by Ms3dLoader.loadFile; both lists start empty, never null.
 */
public class ms3dFileInfo {
	public ArrayList<Geometry> Geometrys = new ArrayList<>();
	public ArrayList<Joint> Joints = new ArrayList<>();
	

}
