/*
 * Builds a zip in a temporary folder through zip, which takes entry names and contents as
 * alternating pairs, then checks that FileUtils.unzipFile returns true and writes each entry,
 * nested paths included, under the target folder.
 */
package com.torsania.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A downloaded skin zip is unpacked into its folder. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String zip(String... namesAndTexts) throws Exception {
		File f = tmp.newFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		// Steps by two: element i is the entry name and i + 1 its UTF-8 content, so the arguments
		// must come in pairs.
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
		}
		out.close();
		return f.getPath();
	}

	@Test
	public void unpacksTheSkinIntoItsFolder() throws Exception {
		// Neither the target folder nor the img subfolder exists yet, so unzipFile has to create
		// both for the checks below to pass.
		File folder = new File(tmp.getRoot(), "Skin/7");
		assertTrue(FileUtils.unzipFile(zip("tab_text_color.txt", "10,20,30", "img/skin_bg.png", "png"), folder.getPath()));
		assertEquals("10,20,30", new String(Files.readAllBytes(new File(folder, "tab_text_color.txt").toPath()), "UTF-8"));
		assertTrue(new File(folder, "img/skin_bg.png").isFile());
	}
}
