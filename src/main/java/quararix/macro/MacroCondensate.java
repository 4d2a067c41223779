/*
 * Loads the bundled server and client utility scripts as UTF-8 text from class-path resources
 * beside this class, through an eagerly created singleton; main logs the server script.
 */
package quararix.macro;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * 读取内置的宏脚本工具模块
 */
public class MacroCondensate {

	/** logger. */
	private static Logger log = Logger.getLogger(MacroCondensate.class);

	/**
	 * print the server utils script
	 */
	public static void main(String[] args) {
		String s = MacroCondensate.getInstance().getJMServerUtilsScript();
		MacroCondensate.log.info(s);
	}

	//========================= singleton =========================
	private static MacroCondensate macroCondensate = new MacroCondensate();

	public static MacroCondensate getInstance() {
		return MacroCondensate.macroCondensate;
	}

	private MacroCondensate(){
	}

	/**
	 * get the Server Utils Script
	 * @return
	 */
	public String getJMServerUtilsScript(){
		// The name is resolved relative to this class's package; a missing resource gives a null
		// stream, the reader constructor throws, and the catch returns an empty string.
		InputStream is = MacroCondensate.class.getResourceAsStream("JMServerUtils.module");
		return getStringFromStream(is);
	}

	/**
	 * get the Client Utils Script
	 * @return
	 */
	public String getJMClientUtilsScript(){
		InputStream is = MacroCondensate.class.getResourceAsStream("JMClientUtils.module");
		return getStringFromStream(is);
	}

	/**
	 * Get the String from the stream
	 * @param is
	 * @return
	 */
	private String getStringFromStream(InputStream is){
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"))) {
			StringBuffer buffer = new StringBuffer();
			String line = reader.readLine();
			//loop read
			while(line!=null){
				buffer.append(line);
				// readLine strips line terminators, so every line, the last included, ends with a
				// single \n and CRLF input comes out with LF endings.
				buffer.append("\n");
				line = reader.readLine();
			}
			return buffer.toString();
		} catch (Exception e) {
			MacroCondensate.log.error(e.getMessage(),e);
			// Errors are logged and give an empty string, so callers cannot tell a failed read
			// from an empty file.
			return "";
		}
	}
}
