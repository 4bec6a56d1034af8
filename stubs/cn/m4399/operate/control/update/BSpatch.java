/* Stand-in for the operate SDK's BSpatch (outside code that can't be had): io.sigpipe:jbsdiff does the work. */
package cn.m4399.operate.control.update;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class BSpatch {
	/** Writes newPath from oldPath and a bsdiff (BSDIFF40) patch; false when that fails. */
	public boolean applyPatch(String oldPath, String patchPath, String newPath) {
		try {
			OutputStream out = new FileOutputStream(newPath);
			try {
				Patch.patch(Files.readAllBytes(new File(oldPath).toPath()),
						Files.readAllBytes(new File(patchPath).toPath()), out);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
