/*
 * Writes capture scripts and capture lists through Capture and checks what lands on disk under the
 * working directory's main/captures folder. Each test starts the program with its mod directory
 * and deletes that folder first, so scripts from one test never reach the next. Script checks read
 * a cfg file back with blank lines dropped and compare its console commands line by line.
 */
package drabedor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabedor.gui.MainFrame;
import drabedor.gui.TestProgram;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaptureTest {

    private static final File CAPTURES = new File(MainFrame.DIRECTORY_WORKING, "main/captures");

    @BeforeEach
    void startWithoutScripts() throws Exception {
        TestProgram.startWithMod();
        // Deleting the folder first lets anEmptyListWritesNoScript prove that nothing created it.
        FileUtils.deleteDirectory(CAPTURES);
    }

    private static Capture capture(String demoPath, int startFrame, int stopFrame, int localOffset) {
        Capture capture = new Capture();
        capture.setDemoPath(demoPath);
        capture.setStartFrame(startFrame);
        capture.setStopFrame(stopFrame);
        capture.setLocalOffset(localOffset);
        return capture;
    }

    private static List<Capture> captures(int count) {
        List<Capture> captures = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Capture i starts at frame 100000 × i, stops 5000 later and has a local offset of
            // 100, so demo1 widens to 99900..105100 and demo51 to 5099900..5105100.
            captures.add(capture("demo" + i + ".dm_60", 100000 * i, 100000 * i + 5000, 100));
        }
        return captures;
    }

    private static List<String> script(int index) throws Exception {
        List<String> lines = new ArrayList<>(Files.readAllLines(new File(CAPTURES, "capture" + index + ".cfg").toPath()));
        // Blank lines are dropped so list indexes count only commands.
        lines.removeIf(String::isEmpty);
        return lines;
    }

    @Test
    void fiftyCapturesGoToAFileChainedToTheNextAndTheLastEndsInQuit() throws Exception {
        GlobalSettings settings = MainFrame.globalSettings();
        // Fifty-one captures exceed the fifty one script holds, so capture0.cfg gets demo_0 to
        // demo_49 and the fifty-first capture goes to capture1.cfg.
        Capture.createScript(captures(51), Capture.MODE_RECORD);

        List<String> first = script(0);
        // Fifty demo lines plus captureFPS, recordSound, blurFrames, globalConfig and the starting
        // vstr demo_0 make 55.
        assertEquals(50 + 5, first.size());
        assertEquals("set demo_0 \"clear; demo demo1.dm_60; seta demo_number 1; seta demo_startFrame 99900; seta demo_stopFrame 105100; reset_demo_config; timescale 50; set nextdemo vstr demo_1\"", first.get(0));
        assertTrue(first.get(49).startsWith("set demo_49 \"clear; demo demo50.dm_60; seta demo_number 50;"));
        // The last demo of a full file execs the next file instead of chaining to demo_50.
        assertTrue(first.get(49).endsWith("set nextdemo exec captures/capture1\""));
        assertEquals(List.of("set demo_captureFPS \"" + settings.getCaptureFps() + "\"", "set demo_recordSound \"0\"",
                "set demo_blurFrames \"" + settings.getBlurFrames() + "\"", "set demo_globalConfig \"" + settings.getGlobalConfig() + "\"", "vstr demo_0"),
                first.subList(50, 55));
        // The second file restarts at demo_0 but keeps demo_number 51, ends with quit, and carries
        // only the vstr line, without the settings lines.
        assertEquals(List.of("set demo_0 \"clear; demo demo51.dm_60; seta demo_number 51; seta demo_startFrame 5099900; seta demo_stopFrame 5105100; reset_demo_config; timescale 50; set nextdemo quit\"", "vstr demo_0"),
                script(1));

        FileUtils.deleteDirectory(CAPTURES);
        // Exactly fifty captures fit in one file: its last demo quits and no capture1.cfg is
        // written.
        Capture.createScript(captures(50), Capture.MODE_RECORD);
        assertTrue(script(0).get(49).endsWith("set nextdemo quit\""));
        assertFalse(new File(CAPTURES, "capture1.cfg").exists());
    }

    @Test
    void theModeSetsCaptureFpsAndSoundAndTheGlobalOffsetWidensFramesWithoutALocalOne() throws Exception {
        int globalOffset = MainFrame.globalSettings().getGlobalOffset();
        // A local offset of 0 makes the script widen both frames by the global offset, and a
        // config replaces reset_demo_config with seta demo_config.
        Capture withConfig = capture("spree.dm_60", 100000, 200000, 0);
        withConfig.setConfig("configs/hud_off.cfg");

        Capture.createScript(List.of(withConfig), Capture.MODE_PREVIEW);
        List<String> preview = script(0);
        assertEquals("set demo_0 \"clear; demo spree.dm_60; seta demo_number 1; seta demo_startFrame " + (100000 - globalOffset)
                + "; seta demo_stopFrame " + (200000 + globalOffset) + "; seta demo_config configs/hud_off.cfg; timescale 50; set nextdemo quit\"", preview.get(0));
        // Preview sets capture FPS to 0 and sound off; record-sound keeps FPS at 0 but turns sound
        // on.
        assertEquals(List.of("set demo_captureFPS \"0\"", "set demo_recordSound \"0\""), preview.subList(1, 3));

        Capture.createScript(List.of(withConfig), Capture.MODE_RECORD_SOUND);
        assertEquals(List.of("set demo_captureFPS \"0\"", "set demo_recordSound \"1\""), script(0).subList(1, 3));
    }

    @Test
    void anEmptyListWritesNoScript() throws Exception {
        Capture.createScript(new ArrayList<>(), Capture.MODE_PREVIEW);
        assertFalse(CAPTURES.exists());
    }

    @Test
    void aCaptureListIsWrittenToXmlAndReadBackWithMissingDemosUnselected(@TempDir File dir) throws Exception {
        Capture present = capture("spree.dm_60", 1000, 2000, 300);
        present.setConfig("configs/hud_off.cfg");
        present.setPlayerPov(2);
        present.setNotes("opening");
        Capture missing = capture("gone/away.dm_60", 5000, 6000, 0);
        File file = new File(dir, "list.xml");
        Capture.writeToXMLFile(List.of(present, missing), file);

        List<String> read = new ArrayList<>();
        for (Capture capture : Capture.readFromXMLFile(file)) {
            read.add(String.join(" ", capture.getDemoPath(), "" + capture.getStartFrame(), "" + capture.getStopFrame(), "" + capture.getLocalOffset(),
                    capture.getConfig(), "" + capture.getPlayerPov(), capture.getNotes(), "" + capture.isSelected(), "" + capture.isExists()));
        }
        // The missing demo reads back with an empty config and empty notes, player POV -1, and
        // both selected and exists false; the present one keeps every field, with both flags true.
        assertEquals(List.of("spree.dm_60 1000 2000 300 configs/hud_off.cfg 2 opening true true",
                "gone/away.dm_60 5000 6000 0  -1  false false"), read);
    }

    @Test
    void captureMainPrintsANumber() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // Output goes to a buffer, and System.out is restored in finally, so a throwing main
            // cannot leave later tests printing into it.
            Capture.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // parseDouble throws on anything but a number, failing the test; that is the test's only
        // check.
        Double.parseDouble(printed.toString().trim());
    }
}
