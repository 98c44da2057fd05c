// Stand-in for Windows' file system, a host this machine lacks (first half; the second is winfs.c, preloaded
// into the JVM as target/winfs/libwinfs.so). Patched into java.base (--patch-module java.base=target/winfs),
// it is the JDK's Unix file system with '\' as the separator, as Windows has it: a path is normalised to
// '\' separators under the Unix root '/', so "/tmp/app\\lib\\IsoParam.xls" reads "/tmp\\app\\lib\\IsoParam.xls",
// and getName, getParent and the paths built from them come out as the program's Windows code expects.
// The working folder (user.dir) is given in that form too. winfs.c reads '\' as '/' in the C library's calls.
package java.io;

final class DefaultFileSystem {

    private DefaultFileSystem() {
    }

    public static FileSystem getFileSystem() {
        FileSystem fs = new UnixFileSystem() {
            @Override
            public char getSeparator() {
                return '\\';
            }

            @Override
            public String normalize(String path) {
                StringBuilder b = new StringBuilder(path.length());
                for (int i = 0; i < path.length(); i++) {
                    char c = path.charAt(i) == '/' ? '\\' : path.charAt(i);
                    if (c != '\\' || (b.length() > 0 && b.charAt(b.length() - 1) != '\\')) {
                        b.append(c);
                    } else if (b.length() == 0) {
                        b.append('/');
                    }
                }
                if (b.length() > 1 && b.charAt(b.length() - 1) == '\\') {
                    b.setLength(b.length() - 1);
                }
                return b.toString();
            }

            @Override
            public String resolve(String parent, String child) {
                String c = child.startsWith("/") ? child.substring(1) : child;
                if (c.isEmpty()) {
                    return parent;
                }
                return parent.isEmpty() || parent.equals("/") ? parent + c : parent + '\\' + c;
            }

            @Override
            public String resolve(File f) {
                return isAbsolute(f) ? f.getPath() : resolve(normalize(System.getProperty("user.dir")), f.getPath());
            }

            @Override
            public String canonicalize(String path) throws IOException {
                return normalize(super.canonicalize(path.replace('\\', '/')));
            }
        };
        System.getProperties().setProperty("user.dir", fs.normalize(System.getProperty("user.dir")));
        return fs;
    }
}
