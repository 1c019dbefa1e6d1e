/*
 * Writes a PmdFileInfo's rigid bodies and constraints to a binary file: a four-byte count, then
 * fixed-size records, for each list in turn. Floats and ints are written high byte first, the
 * single short low byte first. Streams are opened afresh on each export call.
 */
package JaltaLix.IO;

import JaltaLix.IO.PMD.PmdFileInfo;
import JaltaLix.Model.Constraint;
import JaltaLix.Model.RigidBody;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RigBodyInfoExport {
	
	
	PmdFileInfo pfi;
	private BufferedOutputStream out;
	private BufferedWriter outWriter;
	
	public RigBodyInfoExport(PmdFileInfo pfi) {
		super();
		this.pfi = pfi;
	}
	
	/**
	 * Any existing target is deleted and recreated, so the output never keeps old bytes.
	 */
	public void export(File tar) throws Exception{
		if(! tar.exists()) tar.createNewFile();
		else {
			tar.delete();
			tar.createNewFile();
		}
		out = new BufferedOutputStream(new FileOutputStream(tar.getAbsolutePath()));
		outWriter = new BufferedWriter(new OutputStreamWriter(out));
		
		
		ArrayList<RigidBody> rbs = pfi.rigidbodies;
		ArrayList<Constraint> css = pfi.constraints;
		
		// Each rigid-body record is 67 bytes: a shape int, 14 floats, a type int, one byte and a
		// two-byte short.
		sU(rbs.size());
		for (int i = 0; i < rbs.size(); i++){
			RigidBody rb = rbs.get(i);
			sI(rb.shape);
			sF(rb.width);
			sF(rb.height);
			sF(rb.depth);
			sF(rb.worldPos.x);
			sF(rb.worldPos.y);
			sF(rb.worldPos.z);
			sF(rb.rx);
			sF(rb.ry);
			sF(rb.rz);
			sF(rb.mass);
			sF(rb.LDC);
			sF(rb.ADC);
			sF(rb.RC);
			sF(rb.FC);
			sI(rb.type);
			sB(rb.CG);
			sS(rb.CGM);
		}
		// Each constraint record is 104 bytes: two body indices as ints followed by 24 floats.
		sU(css.size());
		for (int i = 0; i < css.size(); i++){
			Constraint cs = css.get(i);
			sI((int)cs.rb1);
			sI((int)cs.rb2);
			sF(cs.x);
			sF(cs.y);
			sF(cs.z);
			sF(cs.rx);
			sF(cs.ry);
			sF(cs.rz);
			sF(cs.lx);
			sF(cs.ly);
			sF(cs.lz);
			sF(cs.ux);
			sF(cs.uy);
			sF(cs.uz);
			sF(cs.rlx);
			sF(cs.rly);
			sF(cs.rlz);
			sF(cs.rux);
			sF(cs.ruy);
			sF(cs.ruz);
			sF(cs.sx);
			sF(cs.sy);
			sF(cs.sz);
			sF(cs.rsx);
			sF(cs.rsy);
			sF(cs.rsz);
		}

		out.flush();
		out.close();
	}

	/**
	 * Writes the raw IEEE bits high byte first; 1.0f has bits 0x3F800000 and becomes 3F 80 00 00.
	 */
	private void sF(float f) throws IOException {
		byte[] result = new byte[4];
		int i = Float.floatToIntBits(f); 
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);  
		out.write(result);
	}
	
	private void sI(int i) throws IOException {
		byte[] result = new byte[4];
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);  
		out.write(result);
	}
	
	/**
	 * Low byte first, opposite to the other writers; 0x1234 becomes 34 12.
	 */
	private void sS(short s) throws IOException {
		byte[] result = new byte[2];
		result[1] = (byte) ((s >> 8) & 0xFF);
		result[0] = (byte) (s & 0xFF);  
		out.write(result);
	}
	
	private void sB(byte b) throws IOException {
		out.write(b);
	}
	
	/**
	 * The long is cut to its low 32 bits and written high byte first; a count of 3 becomes 00 00
	 * 00 03.
	 */
	private void sU(long l) throws IOException {
		int i = (int) l;
		byte[] result = new byte[4];
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);  
		out.write(result);
	}
	
	
}
