package gen.jihm.dialog;

/**
 * Rule for a project name, as JIhmCreer applies it: neither "ibt" nor "ini" (the project's own
 * subfolders), and none of the characters Windows forbids in file names.
 */
public class ProjectNameChecker {

    public static boolean isValidProjectName(String name) {
        return !(name.contains("\\") || name.contains("/") || name.equals("ibt")
                || name.equals("ini") || name.contains(":") || name.contains("*")
                || name.contains("?") || name.contains("<") || name.contains(">")
                || name.contains("|") || name.contains("\""));
    }
}
