import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run at generate-sources: java tools/AndroidBuild.java BASEDIR FRAMEWORK_RES.
 * 1. Each AAR that Maven copied to target/aar is unpacked beside it, and its classes.jar and libs/*.jar
 *    go into target/classes.
 * 2. Debian's aapt packages the manifest, src/main/res (first, so it wins), every AAR's res and
 *    src/main/assets into target/resources.ap_, and writes R.java for the app and each library.
 * 3. The app's R.java stays the committed one: a resource whose id aapt gives differently fails the build.
 * 4. Robolectric's com/android/tools/test_config.properties points at the manifest, apk and assets.
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.zenrera.travel";

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path gen = target.resolve("generated-sources/aapt");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");

        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", args[1], "-J", Files.createDirectories(gen).toString(),
                "-F", apk.toString(), "-A", base.resolve("src/main/assets").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> list = Files.list(target.resolve("aar"))) {
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path file : files) {
            Path aar = target.resolve("aar").resolve(file.getFileName().toString().replace(".aar", ""));
            unzip(file, aar);
            idTags(aar.resolve("res/values/values.xml"));
            unzip(aar.resolve("classes.jar"), classes);
            if (Files.isDirectory(aar.resolve("libs"))) {
                try (Stream<Path> jars = Files.list(aar.resolve("libs"))) {
                    for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).toList()) {
                        unzip(jar, classes);
                    }
                }
            }
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
            Path res = aar.resolve("res");
            if (pkg.find() && Files.isDirectory(res)) {
                packages.add(pkg.group(1));
                command.addAll(List.of("-S", res.toString()));
            }
        }
        command.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path generated = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        Map<String, String> given = ids(base.resolve("src/main/java").resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java"));
        Map<String, String> made = ids(generated);
        List<String> wrong = new ArrayList<>();
        given.forEach((name, id) -> {
            if (!id.equals(made.get(name))) {
                wrong.add(name + " is " + id + " in R.java, " + made.get(name) + " in the packaged resources");
            }
        });
        if (!wrong.isEmpty()) {
            throw new IllegalStateException("resource ids differ from R.java:\n" + String.join("\n", wrong));
        }
        Files.delete(generated);

        Path config = Files.createDirectories(classes.resolve("com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** aapt 1 reads an id only as <item type="id">, not as the newer <id> tag that some libraries' values hold. */
    static void idTags(Path values) throws IOException {
        if (Files.exists(values)) {
            Files.writeString(values, Files.readString(values).replaceAll("<id name=(\"[^\"]*\")\s*/>", "<item type=\"id\" name=$1/>"));
        }
    }

    /** type.name to id for every int field of an R.java, for example "layout.activity_main" to "0x7f0b001d". */
    static Map<String, String> ids(Path rJava) throws IOException {
        Map<String, String> ids = new HashMap<>();
        String type = "";
        Pattern klass = Pattern.compile("class (\\w+) \\{");
        Pattern field = Pattern.compile("static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher k = klass.matcher(line);
            Matcher f = field.matcher(line);
            if (k.find()) {
                type = k.group(1);
            } else if (f.find() && !type.equals("styleable")) {
                ids.put(type + "." + f.group(1), f.group(2).toLowerCase());
            }
        }
        return ids;
    }

    static void unzip(Path jar, Path into) throws IOException {
        if (!Files.exists(jar)) {
            return;
        }
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = into.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || !out.startsWith(into) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy((InputStream) zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
