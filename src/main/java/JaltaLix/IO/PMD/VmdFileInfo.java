/*
 * Plain holder for a name, a version and two key frame arrays, with a shared INVALID_VMD marker
 * instance.
 */
package JaltaLix.IO.PMD;

import JaltaLix.Model.FaceKeyFrame;
import JaltaLix.Model.KeyFrame;

public class VmdFileInfo
{
	public String name;
	public String version;
	public KeyFrame[] KeyFrames;
	public FaceKeyFrame[] FaceKeyFrames;
	public static final VmdFileInfo INVALID_VMD = new VmdFileInfo();
	

	@Override
	public boolean equals(Object obj)
	{
		// INVALID_VMD is unequal to everything, itself included; other instances equal only
		// themselves.
		if(obj == null || !(obj instanceof VmdFileInfo) || this == VmdFileInfo.INVALID_VMD || obj == VmdFileInfo.INVALID_VMD)
		{
			return false;
		}
		return this==obj;
	}


}
