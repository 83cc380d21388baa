/*
 * Robolectric test of small file helpers: unique names, log reports, request identity and refused
 * moves.
 */
package com.evbevia.videoplayer.files;

import static org.junit.Assert.*;

import com.evbevia.videoplayer.request.Request;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesReportsRequestsAndRefusedMoves() throws Exception {
        String name = UniqueNameGenerator.generateUniqueName("clip_2.mp4");
        // A trailing _2 before the extension is replaced by an underscore and 13 digits, and
        // applying the generator to its own result keeps that shape.
        assertTrue(name, name.matches("clip_\\d{13}\\.mp4"));
        assertTrue(UniqueNameGenerator.generateUniqueName(name).matches("clip_\\d{13}\\.mp4"));
        assertTrue(UniqueNameGenerator.generateUniqueName("my_clip").matches("my_clip_\\d{13}"));

        LogReport report = new LogReport("move");
        // The constructor's text is the first line; each added line follows, and every line ends
        // in a newline.
        assertEquals("move\n", report.toString());
        report.addLine("renamed");
        assertEquals("move\nrenamed\n", report.toString());

        Request request = new Request(new ArrayList<>(), null);
        // Requests compare by id alone: one built from the same id is equal, one built from id + 1
        // is not.
        assertEquals(request, new Request(request.getId()));
        assertNotEquals(request, new Request(request.getId() + 1));

        File from = tmp.newFile("a.mp4"), to = tmp.newFile("b.mp4");
        Files.write(from.toPath(), new byte[]{1});
        // With a null first argument the move is refused: it returns false, the source stays, and
        // the empty target keeps length 0.
        assertFalse(FileCopier.moveFile(null, from, to));
        assertTrue(from.exists());
        assertEquals(0, to.length());
        // A source that does not exist also gives false, and no target file is created.
        assertFalse(FileCopier.moveFile(null, new File(tmp.getRoot(), "gone.mp4"), new File(tmp.getRoot(), "c.mp4")));
        assertFalse(new File(tmp.getRoot(), "c.mp4").exists());
    }
}
