/*
 * Checks that ModuleHost.main takes a script file path and one argument, and runs the script's
 * main function with that argument. The logger output must reach standard output as "info: "
 * followed by the message.
 */
package quararix.framework;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ModuleHostTest {

    @Test
    public void mainFiresTheScriptOnMyResourceAndPrintsWhatItLogged() throws Exception {
        Path script = Files.createTempFile("start", ".js");
        Files.write(script, "function main(name) {\n    logger.info('hello ' + name);\n}\n".getBytes(StandardCharsets.UTF_8));
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Standard output is swapped for an in-memory UTF-8 stream so the logged line can be
        // compared. The finally block restores it and deletes the temp script even if main throws.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            ModuleHost.main(new String[] { script.toString(), "world" });
        } finally {
            System.setOut(out);
            Files.delete(script);
        }
        assertEquals("info: hello world", buffer.toString("UTF-8").trim());
    }
}
