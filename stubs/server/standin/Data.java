// Stand-in for the dispatch/directory/Google/flight servers' data: records read from the plain data
// file (stubs/data/standin.txt), kept in memory and changed by the calls.
// Line format: "kind Key=Value | Key=Value | ..." ('#' starts a comment line); a key "A.B" nests
// <A><B> in the answers, a key starting with "_" is internal (never sent).
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
	private Data() {}

	/** kind -> records in file order. */
	static Map<String, List<Map<String, String>>> state;
	static int iNextId;

	static synchronized void load() {
		Map<String, List<Map<String, String>>> m = new LinkedHashMap<>();
		try {
			String sFolder = System.getProperty("standin.data", "stubs/data");
			for (String sLine : Files.readAllLines(Paths.get(sFolder, "standin.txt"), StandardCharsets.UTF_8)) {
				sLine = sLine.trim();
				if (sLine.isEmpty() || sLine.startsWith("#")) continue;
				int i = sLine.indexOf(' ');
				Map<String, String> rec = new LinkedHashMap<>();
				for (String sField : sLine.substring(i + 1).split(" \\| ")) {
					int j = sField.indexOf('=');
					rec.put(sField.substring(0, j).trim(), day(sField.substring(j + 1).trim()));
				}
				m.computeIfAbsent(sLine.substring(0, i), k -> new ArrayList<>()).add(rec);
			}
		} catch (Exception e) {
			throw new RuntimeException("stand-in data file unreadable", e);
		}
		state = m;
		iNextId = 90000;
	}

	/** "@today+N HH:mm" (day offset and time optional) becomes yyyy-MM-dd'T'HH:mm:00 of that day. */
	static String day(String sValue) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("@today([+-]\\d+)?(?: (\\d\\d:\\d\\d))?").matcher(sValue);
		if (!m.matches()) return sValue;
		java.time.LocalDate date = java.time.LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
		return date + "T" + (m.group(2) == null ? "00:00" : m.group(2)) + ":00";
	}

	static List<Map<String, String>> all(String sKind) {
		return state.computeIfAbsent(sKind, k -> new ArrayList<>());
	}

	/** Records of a kind whose fields match the pairs (key, value, key, value...). */
	static List<Map<String, String>> where(String sKind, String... asPairs) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> rec : all(sKind)) {
			boolean bl = true;
			for (int i = 0; i < asPairs.length; i += 2) {
				if (!asPairs[i + 1].equalsIgnoreCase(rec.getOrDefault(asPairs[i], ""))) bl = false;
			}
			if (bl) list.add(rec);
		}
		return list;
	}

	static Map<String, String> one(String sKind, String... asPairs) {
		List<Map<String, String>> list = where(sKind, asPairs);
		return list.isEmpty() ? null : list.get(0);
	}

	static Map<String, String> add(String sKind, Map<String, String> rec) {
		all(sKind).add(rec);
		return rec;
	}

	static String nextId() {
		return String.valueOf(++iNextId);
	}

	/** Copy of a record without the given keys (and their nested keys). */
	static Map<String, String> without(Map<String, String> rec, String... asKeys) {
		Map<String, String> copy = new LinkedHashMap<>(rec);
		for (String sKey : asKeys) copy.keySet().removeIf(k -> k.equals(sKey) || k.startsWith(sKey + "."));
		return copy;
	}
}
