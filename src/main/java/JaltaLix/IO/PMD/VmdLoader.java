/*
 * Parses a VMD motion file: a 30-byte header that must name the format, a 20-byte model name, then
 * a counted block of bone keys and a counted block of morph keys. Text fields are fixed-width
 * Shift_JIS, cut at the first zero byte, and the stream is closed however the parse ends.
 */
package JaltaLix.IO.PMD;

import JaltaLix.IO.ByteInputhelper;
import JaltaLix.IO.FormatException;
import JaltaLix.Model.FaceKeyFrame;
import JaltaLix.Model.KeyFrame;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

public class VmdLoader
{
	private static final Charset SJIS = Charset.forName("Shift_JIS");

	/**
	 * Reads the bone and morph keys of a VMD file, z mirrored as PmxLoader mirrors the vertices,
	 * each name's keys ordered by frame.
	 */
	public static VmdFileInfo loadFile(File f) throws Exception
	{
		if (f == null || !f.exists()) throw new FormatException("file not exists!");
		ByteInputhelper bih = new ByteInputhelper(new FileInputStream(f));
		try
		{
			VmdFileInfo vfi = new VmdFileInfo();
			vfi.version = text(bih.ReadFully(0, 30));
			if (!vfi.version.startsWith("Vocaloid Motion Data")) throw new FormatException("Not vmd format");
			vfi.name = text(bih.ReadFully(0, 20));
			vfi.KeyFrames = new KeyFrame[count(bih, f)];
			for (int i = 0; i < vfi.KeyFrames.length; i++)
			{
				String name = text(bih.ReadFully(0, 15));
				// The frame is an unsigned 32-bit value, widened to long so that numbers at or
				// above 2^31 stay positive.
				long frame = bih.readInt() & 0xFFFFFFFFL;
				float x = bih.readFloat(), y = bih.readFloat(), z = -bih.readFloat();
				// Mirroring z reverses rotations about x and y, so those two quaternion parts
				// change sign while z and w keep theirs.
				float qx = -bih.readFloat(), qy = -bih.readFloat(), qz = bih.readFloat(), qw = bih.readFloat();
				vfi.KeyFrames[i] = new KeyFrame(name, frame, x, y, z, qx, qy, qz, qw, bih.ReadFully(0, 64));
			}
			vfi.FaceKeyFrames = new FaceKeyFrame[count(bih, f)];
			for (int i = 0; i < vfi.FaceKeyFrames.length; i++)
			{
				String name = text(bih.ReadFully(0, 15));
				vfi.FaceKeyFrames[i] = new FaceKeyFrame(name, bih.readInt() & 0xFFFFFFFFL, bih.readFloat());
			}
			// Arrays.sort on objects is stable, so keys with equal frame numbers keep their file
			// order. The sort runs over the whole array, with all names mixed.
			Arrays.sort(vfi.KeyFrames, new Comparator<KeyFrame>()
			{
				public int compare(KeyFrame a, KeyFrame b)
				{
					return a.frameNum.compareTo(b.frameNum);
				}
			});
			Arrays.sort(vfi.FaceKeyFrames, new Comparator<FaceKeyFrame>()
			{
				public int compare(FaceKeyFrame a, FaceKeyFrame b)
				{
					return a.frameNum.compareTo(b.frameNum);
				}
			});
			return vfi;
		}
		catch (EOFException e)
		{
			throw new FormatException("vmd file ends early: " + f.getName());
		}
		finally
		{
			bih.close();
		}
	}

	private static int count(ByteInputhelper bih, File f) throws Exception
	{
		int n = bih.readInt();
		// Each key takes at least one byte, so a count above the file's byte length is refused
		// before an array of that size is allocated.
		if (n < 0 || n > f.length()) throw new FormatException("Wrong key count:" + n);
		return n;
	}

	/**
	 * Shift_JIS text up to its first zero byte.
	 */
	private static String text(byte[] b)
	{
		int n = 0;
		while (n < b.length && b[n] != 0) n++;
		return new String(b, 0, n, SJIS);
	}
}
