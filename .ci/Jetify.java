import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Points the support-library references in unpacked class files at their androidx names, as the
 * Android build's Jetifier would (SmartRefreshLayout 2.0.6 is built against the support library).
 * Its CoordinatorLayout/AppBarLayout check is emptied: Material is not served and the app uses
 * neither, and on the JVM that check would not link without them.
 * Usage: java -cp asm.jar:asm-commons.jar Jetify.java DIR... ; files without such references stay as they are.
 */
public class Jetify {
    /**
     * Order matters because the first matching prefix wins. The ViewPager entry must stay above
     * "android/support/v4/view/", or ViewPager would map to androidx/core/view/ViewPager.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] dirs) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    // Each name is rewritten by at most one entry. Only the prefix is swapped,
                    // e.g. "android/support/annotation/NonNull" becomes
                    // "androidx/annotation/NonNull".
                    if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                }
                // Names matching no prefix, including all non-support names, pass through
                // unchanged.
                return name;
            }
        };
        for (String dir : dirs) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Path.of(dir))) {
                // The whole list is collected and the walk closed before any file is rewritten.
                files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path p : files) {
                byte[] in = Files.readAllBytes(p);
                // ISO-8859-1 turns each byte into one char, so this finds the ASCII prefix
                // anywhere in the raw class bytes. Files without it are never rewritten.
                if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                // With flags 0 nothing is recomputed, so the emptied method below has to give its
                // own maxs.
                ClassWriter out = new ClassWriter(0);
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9, new ClassRemapper(out, remapper)) {
                    private String owner;

                    @Override
                    public void visit(int version, int access, String name, String sig, String sup, String[] ifs) {
                        // visit always comes before any visitMethod, so owner is set by the time
                        // it is checked. It holds the name before remapping.
                        owner = name;
                        super.visit(version, access, name, sig, sup, ifs);
                    }

                    @Override
                    public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                        // Returning null after this drops the method's own code. RETURN with no
                        // operands fits only a void method.
                        MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                        if (!owner.endsWith("/DesignUtil") || !name.equals("checkCoordinatorLayout")) return mv;
                        mv.visitCode();
                        mv.visitInsn(Opcodes.RETURN);
                        // Stack 0; max locals 3 must cover this and the argument slots.
                        mv.visitMaxs(0, 3);
                        mv.visitEnd();
                        return null;
                    }
                }, 0);
                // The class file is overwritten in place.
                Files.write(p, out.toByteArray());
            }
        }
    }
}
