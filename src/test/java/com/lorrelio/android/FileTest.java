/*
 * Plain JUnit tests for CXISFileService and the byte-code helpers in XISUtil, all working inside a
 * temporary folder. The relative methods act below a current path that dirSet fixes and dirEnter
 * and dirLeave change, while the fullname methods take whole paths. Folder and file listings are
 * written into a caller's byte buffer, and names() decodes them to check which names were
 * returned.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrelio.android.jinterface.CXISFileService;
import com.lorrelio.android.platform.util.XISUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final CXISFileService files = new CXISFileService();

	/** Reads count names from a listing: length in 4 bytes, then 2 bytes a character, low byte first. */
	private static Set<String> names(byte[] listing, int count) {
		Set<String> names = new HashSet<String>();
		int pos = 0;
		for (int i = 0; i < count; i++) {
			// The top byte is left unmasked, but sign extension only sets bits above bit 31, and
			// the shift pushes those out: a byte of -1 gives 0xFF000000, the same as a masked
			// 0xFF.
			int length = (listing[pos] & 0xFF) | (listing[pos + 1] & 0xFF) << 8 | (listing[pos + 2] & 0xFF) << 16 | listing[pos + 3] << 24;
			pos += 4;
			char[] chars = new char[length];
			// Each character takes two bytes, so "ab" uses 4 + 4 = 8 bytes of the listing.
			for (int c = 0; c < length; c++, pos += 2) {
				chars[c] = (char) ((listing[pos] & 0xFF) | (listing[pos + 1] & 0xFF) << 8);
			}
			names.add(new String(chars));
		}
		return names;
	}

	@Test
	public void foldersAndFilesBelowTheCurrentPath() {
		// The current path ends in a slash; dirGet returns it as set, and dirEnter("game") appends
		// "game/".
		String root = temp.getRoot().getPath() + "/";
		byte[] data = "saved data".getBytes();
		byte[] buffer = new byte[32];
		files.dirSet(root);
		assertEquals(root, files.dirGet());

		assertTrue(files.dirCreate("game"));
		assertTrue(files.dirExist("game"));
		assertTrue(files.dirEnter("game"));
		assertEquals(root + "game/", files.dirGet());
		assertTrue(files.fileSave("a.dat", data, data.length));
		assertTrue(files.fileExist("a.dat"));
		// The return value is the number of bytes read: 10 for "saved data".
		assertEquals(10, files.fileRead("a.dat", buffer, buffer.length));
		assertEquals("saved data", new String(buffer, 0, 10));
		assertTrue(files.fileRename("a.dat", "b.dat"));
		assertFalse(files.fileExist("a.dat"));
		assertTrue(files.fileDelete("b.dat"));
		assertFalse(files.fileExist("b.dat"));
		assertTrue(files.fileSave("c.dat", data, data.length));

		assertTrue(files.dirLeave());
		assertEquals(root, files.dirGet());
		// Clearing removes the contents but keeps the folder, which dirDelete then removes.
		assertTrue(files.dirClear("game"));
		assertFalse(new File(root + "game/c.dat").exists());
		assertTrue(files.dirDelete("game"));
		assertFalse(files.dirExist("game"));
	}

	@Test
	public void wholePathsWithBackslashes() {
		String dir = temp.getRoot().getPath() + "\\pack";
		String file = dir + "\\f.bin";
		byte[] buffer = new byte[32];
		assertTrue(files.fullnameDirCreate(dir));
		assertTrue(files.fullnameDirExist(dir));

		assertTrue(files.fullnameFileSave(file, "0123456789".getBytes(), 10));
		assertTrue(files.fullnameFileAppend(file, "ab".getBytes(), 2));
		assertEquals(12, files.fullnameFileLength(file));
		assertEquals(12, files.fullnameFileReadFull(file, buffer, buffer.length));
		assertEquals("0123456789ab", new String(buffer, 0, 12));
		// Offset 3 and length 4 read "3456".
		assertEquals(4, files.fullnameFileReadPart(file, buffer, buffer.length, 3, 4));
		assertEquals("3456", new String(buffer, 0, 4));
		// A length of 0 reads as much as the 3-byte buffer holds, starting at offset 8: "89a".
		assertEquals(3, files.fullnameFileReadPart(file, buffer, 3, 8, 0));
		assertEquals("89a", new String(buffer, 0, 3));
		files.fullnameFileSetModifyTime(file, 1000000000000L);
		// The modification time round-trips in milliseconds.
		assertEquals(1000000000000L, files.fullnameFileGetModifyTime(file));

		assertTrue(files.fullnameFileMoveto(file, dir + "\\g.bin"));
		assertFalse(files.fullnameFileExist(file));
		assertTrue(files.fullnameFileExist(dir + "\\g.bin"));
		assertTrue(files.fullnameFileDelete(dir + "\\g.bin"));
		assertFalse(files.fullnameFileExist(dir + "\\g.bin"));
		assertTrue(files.fullnameDirRemove(dir));
		assertFalse(files.fullnameDirExist(dir));
	}

	@Test
	public void listsSubfoldersAndFilesMatchingAPatternWithoutRegardToCase() throws Exception {
		String root = temp.getRoot().getPath();
		temp.newFolder("ab");
		temp.newFolder("Abc");
		temp.newFolder("xyz");
		temp.newFile("ab.txt");
		temp.newFile("zz.dat");
		byte[] listing = new byte[200];

		// "a*" matches without regard to case, giving ab and Abc but not xyz; the files ab.txt and
		// zz.dat are not folders, so they are left out.
		assertEquals(2, files.fullnameLSFolder(root, "a*", listing, listing.length));
		assertEquals(new HashSet<String>(Arrays.asList("ab", "Abc")), names(listing, 2));
		assertEquals(1, files.fullnameLSFile(root, "*.DAT", listing, listing.length));
		assertEquals(new HashSet<String>(Arrays.asList("zz.dat")), names(listing, 1));

		temp.newFile("save12.dat");
		temp.newFile("savexydat");
		// The dot in the pattern is literal, so save12.dat matches and savexydat does not.
		assertEquals(1, files.fullnameLSFile(root, "save*.dat", listing, listing.length));
		assertEquals(new HashSet<String>(Arrays.asList("save12.dat")), names(listing, 1));
	}

	@Test
	public void listingStopsAtTheFirstNameThatDoesNotFit() throws Exception {
		File folders = temp.newFolder("folders");
		new File(folders, "ab").mkdir();
		new File(folders, "cdefg").mkdir();
		File plain = temp.newFolder("files");
		new File(plain, "ab").createNewFile();
		new File(plain, "cdefg").createNewFile();
		// "ab" needs 8 bytes and "cdefg" 4 + 10 = 14; together they need 22, more than the 20
		// available, so only one fits whichever comes first.
		byte[] listing = new byte[20];

		// An empty pattern matches every name.
		int count = files.fullnameLSFolder(folders.getPath(), "", listing, listing.length);
		assertEquals(1, count);
		assertEquals(1, names(listing, count).size());
		count = files.fullnameLSFile(plain.getPath(), "", listing, listing.length);
		assertEquals(1, count);
		assertEquals(1, names(listing, count).size());
	}

	@Test
	public void missingFilesNonEmptyFoldersAndNonFolders() throws Exception {
		String root = temp.getRoot().getPath();
		byte[] buffer = new byte[8];
		files.dirSet(root + "/");
		assertEquals(-1, files.fileRead("missing", buffer, buffer.length));
		assertEquals(-1, files.fullnameFileReadFull(root + "/missing", buffer, buffer.length));
		// Appending to a missing file fails without creating it, as the check two lines below
		// confirms.
		assertFalse(files.fullnameFileAppend(root + "/missing", buffer, buffer.length));
		assertEquals(-1, files.fullnameFileReadPart(root + "/missing", buffer, buffer.length, 0, 0));
		assertFalse(new File(root, "missing").exists());

		temp.newFolder("full");
		File inside = temp.newFile("full/inside");
		// A folder that still holds a file cannot be removed until it has been cleared.
		assertFalse(files.fullnameDirRemove(root + "/full"));
		assertTrue(files.fullnameDirClear(root + "/full"));
		assertTrue(files.fullnameDirRemove(root + "/full"));

		temp.newFile("plain");
		// Listing a path that is not a folder gives -1.
		assertEquals(-1, files.fullnameLSFolder(root + "/plain", "", buffer, buffer.length));
		assertEquals(-1, files.fullnameLSFile(inside.getPath(), "", buffer, buffer.length));
	}

	@Test
	public void byteCodeSamplesThirtyTwoBytesAtAStrideOfTheLengthOver32() {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i + 1);
		}
		// For 100 bytes the stride is 100 / 32 = 3, so code[i] = data[3i] = 3i + 1; for example,
		// code[1] is 4.
		byte[] code = XISUtil.generateByteCode(data);
		assertEquals(32, code.length);
		for (int i = 0; i < 32; i++) {
			assertEquals(3 * i + 1, code[i]);
		}
		// Input shorter than 32 bytes is copied to the front, and the code is still 32 bytes long.
		byte[] shortCode = XISUtil.generateByteCode(new byte[] {7, 8});
		assertArrayEquals(new byte[] {7, 8}, Arrays.copyOf(shortCode, 2));
		assertEquals(32, shortCode.length);

		byte[] unsampled = data.clone();
		// Index 1 is not a multiple of 3, so it is never sampled and the code does not change;
		// index 3 is sampled, and changing it changes the code.
		unsampled[1] = 0;
		assertTrue(XISUtil.cmpByteCode(code, XISUtil.generateByteCode(unsampled)));
		byte[] sampled = data.clone();
		sampled[3] = 0;
		assertFalse(XISUtil.cmpByteCode(code, XISUtil.generateByteCode(sampled)));
		assertTrue(XISUtil.cmpByteCode(null, null));
		assertFalse(XISUtil.cmpByteCode(code, null));
	}
}
