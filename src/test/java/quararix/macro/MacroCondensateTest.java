/*
 * Checks that MacroCondensate.main writes the server-utils script through its class's log4j
 * logger. An appender with a message-only layout captures the output, which must equal
 * getJMServerUtilsScript() exactly and contain valueEquals.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class MacroCondensateTest {

    @Test
    public void mainPrintsTheServerUtilsScript() {
        StringWriter out = new StringWriter();
        WriterAppender appender = new WriterAppender(new PatternLayout("%m"), out);
        Logger logger = Logger.getLogger(MacroCondensate.class);
        logger.addAppender(appender);
        try {
            MacroCondensate.main(new String[0]);
        } finally {
            // Removed in finally so the appender does not keep collecting output from later code.
            logger.removeAppender(appender);
        }
        String script = MacroCondensate.getInstance().getJMServerUtilsScript();
        assertEquals(true, script.contains("function valueEquals(a, b)"));
        assertEquals(script, out.toString());
    }
}
