/*
 * Rewrites compiled classes so that references to the old support library name their androidx or
 * Material counterparts instead. main walks each directory argument, gathers every .class file
 * beneath it, and runs only the files that mention the support prefix through an ASM
 * ClassRemapper. The remapper's map() rewrites each internal name by the first matching prefix in
 * MAP. The result overwrites the original file.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * Does Jetifier's part for the build: some served AARs (SmartRefreshLayout 2.1.0) are compiled
 * against the old support library, so their class files are rewritten in place to name the
 * androidx classes instead. Usage: java -cp ASM_JARS scripts/Jetify.java DIR...
 */
public class Jetify {
    /**
     * Prefix pairs of internal names, tried in order with the first match winning, so a whole
     * class entry must precede its package entry. For example,
     * android/support/v4/view/ViewPager$OnPageChangeListener meets the ViewPager row first and
     * becomes androidx/viewpager/widget/ViewPager$OnPageChangeListener, not androidx/core/view/….
     */
    static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper(Opcodes.ASM9) {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    // Only the matched prefix is replaced and the rest is kept, so nested classes
                    // such as Foo$Bar follow their outer class.
                    if (name.startsWith(m[0])) {
                        return m[1] + name.substring(m[0].length());
                    }
                }
                // A name that matches no prefix comes back unchanged, so every other reference
                // stays as it was.
                return name;
            }
        };
        for (String dir : args) {
            // An argument that is not a directory is skipped silently rather than failing the run.
            if (!Files.isDirectory(Path.of(dir))) {
                continue;
            }
            List<Path> classes;
            // The file list is collected and the walk stream closed before any file is rewritten.
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                classes = files.filter(p -> p.toString().endsWith(".class")).toList();
            }
            for (Path file : classes) {
                byte[] in = Files.readAllBytes(file);
                // ISO_8859_1 turns each byte into one char, so the constant pool's names appear
                // verbatim as text. Classes without the prefix are left untouched on disk.
                if (!new String(in, java.nio.charset.StandardCharsets.ISO_8859_1).contains("android/support/")) {
                    continue;
                }
                ClassReader reader = new ClassReader(in);
                // With flag 0, neither max stack nor frames are recomputed; the existing frames
                // pass through the remapper with only their names renamed.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                // The rewritten bytes replace the class file in place.
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
