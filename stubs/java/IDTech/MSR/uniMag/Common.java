// Stand-in for the IDTech uniMag library's Common helpers.
package IDTech.MSR.uniMag;

import java.io.File;

public class Common {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}
}
