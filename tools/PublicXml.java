/*
 * Reads resource names from an R.txt file, then scans each constant-class source for literal
 * assignments of the form name = number. Every name the R.txt defines for the matching resource
 * type is written to public.xml at its hard-coded value. Pinned ids are also declared in ids.xml.
 * Both documents are built in memory and written together only at the end.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins the resource ids that the code hard-codes.
 *
 * Reads the constant classes (StringResources, IdResources ...), keeps each name that the merged
 * resources define (aapt's R.txt of a first, unpinned pass) and writes values/public.xml with that
 * name at exactly its value, plus values/ids.xml declaring every pinned id.
 *
 * Usage: java tools/PublicXml.java R.txt java-package-dir values-dir
 */
public class PublicXml {

    /**
     * A TreeMap iterates by class name, so entries always come out in the same order from run to
     * run.
     */
    private static final Map<String, String> TYPES = new TreeMap<>(Map.of(
            "StringResources", "string",
            "IdResources", "id",
            "LayoutResources", "layout",
            "ColorResources", "color",
            "BoolResources", "bool",
            "IntegerResources", "integer",
            "MenuResources", "menu",
            "XmlResources", "xml"));

    /**
     * Any assignment of a decimal or 0x-hex literal ending in a semicolon matches, wherever it
     * appears in the source.
     */
    private static final Pattern FIELD =
            Pattern.compile("\\b([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

    public static void main(String[] args) throws IOException {
        Set<String> defined = new HashSet<>();
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            // Each R.txt entry line splits into four tokens, for example int string app_name
            // 0x7f0a0001; array entries start with int[] and so fail the check.
            String[] parts = line.split(" ");
            if (parts.length == 4 && parts[0].equals("int") && !parts[1].equals("styleable")) {
                defined.add(parts[1] + "/" + parts[2]);
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : TYPES.entrySet()) {
            String type = e.getValue();
            String source = Files.readString(Path.of(args[1], e.getKey() + ".java"), StandardCharsets.UTF_8);
            Matcher m = FIELD.matcher(source);
            while (m.find()) {
                String name = m.group(1);
                // A constant whose type/name pair is absent from R.txt is skipped.
                if (!defined.contains(type + "/" + name)) {
                    continue;
                }
                // Long.decode accepts hex above 0x7fffffff, such as 0x80000001, which
                // Integer.decode rejects; the int cast keeps the low 32 bits for %08x.
                int value = (int) Long.decode(m.group(2)).longValue();
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, value));
                if (type.equals("id")) {
                    ids.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", name));
                }
            }
        }
        Path out = Path.of(args[2]);
        // The output directory is created if it is missing, so the writes below do not fail for
        // that reason.
        Files.createDirectories(out);
        Files.writeString(out.resolve("public.xml"), pub + "</resources>\n", StandardCharsets.UTF_8);
        Files.writeString(out.resolve("ids.xml"), ids + "</resources>\n", StandardCharsets.UTF_8);
    }
}
