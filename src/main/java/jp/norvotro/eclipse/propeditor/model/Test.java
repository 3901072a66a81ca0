/*
 * Loads a properties file from a path relative to the working directory, lists every entry on
 * standard output and prints the value of one key.
 */
package jp.norvotro.eclipse.propeditor.model;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class Test {
    public static void main(String[] args) throws Exception {
        Properties prop = new Properties();
        File f = new File("src/jp/norvotro/eclipse/propeditor/model", "test2.properties");
        try (FileInputStream in = new FileInputStream(f)) {
            prop.load(in);
        }
        prop.list(System.out);
        // load reads the stream as ISO-8859-1, so the file must escape this key's space, '=', ':'
        // and non-ASCII characters for get to find it.
        System.out.println(prop.get("test で=す:よ"));
    }
}
