/*
 * Checks the hand-written R classes against the R source that aapt writes under target/gen.
 * generated() parses that file line by line into a map keyed by inner class and field name. One
 * test compares it with the hand-written constants through reflection, and the other with every
 * R.type.name reference in src/main/java.
 */
package com.DrataTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * aapt 生成的 R（target/gen，不参与编译）必须与手写的两个 R 同值，代码用到的资源必须都存在。
 */
public class RIdsTest {

	private static final Pattern CLASS = Pattern.compile("class (\\w+)");
	/**
	 * Matches only plain int constants in hex or decimal; int arrays do not match, because "int[]"
	 * has no space after "int".
	 */
	private static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

	private static Map<String, Integer> generated() throws Exception {
		Map<String, Integer> ids = new HashMap<String, Integer>();
		String type = "";
		for (String line : Files.readAllLines(Paths.get("target/gen/com/DrataTor/R.java"))) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) type = c.group(1);
			Matcher f = FIELD.matcher(line);
			// Integer.decode takes both forms; e.g. "int logo = 12;" under class drawable is
			// stored as drawable.logo with value 12.
			if (f.find()) ids.put(type + "." + f.group(1), Integer.decode(f.group(2)));
		}
		return ids;
	}

	@Test
	public void handWrittenIdsMatchAapt() throws Exception {
		Map<String, Integer> gen = generated();
		int checked = 0;
		for (Class<?> r : new Class<?>[] { com.DrataTor.R.class, org.dordanor.frame.R.class }) {
			for (Class<?> type : r.getDeclaredClasses()) {
				for (Field field : type.getDeclaredFields()) {
					String key = type.getSimpleName() + "." + field.getName();
					// Only names the generated R also has are compared, and the count check below
					// fails the test when none line up at all.
					if (field.getType() == int.class && gen.containsKey(key)) {
						assertEquals(r.getName() + "." + key, field.getInt(null), (int) gen.get(key));
						checked++;
					}
				}
			}
		}
		assertTrue(checked > 0);
	}

	@Test
	public void resourcesTheCodeNamesExist() throws Exception {
		Map<String, Integer> gen = generated();
		Pattern use = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
		// Matches R.type.name in the raw source text, so references inside comments and strings
		// are checked too; files named R.java are skipped.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java")
					&& !f.getFileName().toString().equals("R.java"))::iterator) {
				Matcher m = use.matcher(new String(Files.readAllBytes(p), "UTF-8"));
				while (m.find()) {
					String key = m.group(1) + "." + m.group(2);
					if (!m.group(1).equals("styleable"))
						assertTrue(p.getFileName() + " uses missing " + key, gen.containsKey(key));
				}
			}
		}
	}
}
