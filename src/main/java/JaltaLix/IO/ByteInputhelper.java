package JaltaLix.IO;

import com.google.common.io.ByteStreams;
import com.google.common.io.LittleEndianDataInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian values of a binary model file.
 */
public class ByteInputhelper {

	private LittleEndianDataInputStream in;

	/**
	 * Buffered, so the many small reads don't each reach the file.
	 */
	public ByteInputhelper(InputStream is) {
		in = new LittleEndianDataInputStream(new BufferedInputStream(is));
	}

	public int readUnsignedShort() throws IOException {
		return in.readUnsignedShort();
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public float readFloat() throws IOException {
		return in.readFloat();
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		in.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException {
		// skipFully throws EOFException when fewer than n bytes remain, so the returned value
		// always equals n.
		ByteStreams.skipFully(in, n);
		return n;
	}

	/**
	 * A new array of off + len bytes, the last len of them read from the file.
	 */
	public byte[] ReadFully(int off, int len) throws IOException {
		// The first off bytes stay zero. Example: ReadFully(2, 4) gives six bytes, two zeros and
		// then four read.
		byte[] b = new byte[off + len];
		in.readFully(b, off, len);
		return b;
	}

	public void close() throws IOException {
		in.close();
	}
}
