package gen.utl.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Résultat du backtest quotidien d'une valeur (ou du portefeuille TITRES) : son fichier de données
 * du dossier Backtest et son classeur de suivi du dossier IsoBacktest.
 */
public class ArchiveEntry {

    private final String code;
    private final String name;
    private final String dataFilePath;
    private final String xlsPath;

    public ArchiveEntry(String code, String name, String dataFilePath, String xlsPath) {
        this.code = code;
        this.name = name;
        this.dataFilePath = dataFilePath;
        this.xlsPath = xlsPath;
    }

    /**
     * Compression des résultats : pour chaque entrée, le classeur et le fichier de données sont
     * réunis dans une archive zip placée à côté du classeur, sous le même nom avec l'extension
     * .zip (IsoBacktest\CODE.xls donne IsoBacktest\CODE.zip). Les fichiers d'origine restent en
     * place, car la feuille Suivi pointe sur les classeurs. Un fichier absent est sauté ; une
     * erreur d'écriture est journalisée et n'arrête pas les entrées suivantes.
     */
    public static void archive(ArrayList entries) {
        if (entries == null) {
            return;
        }
        for (Object item : entries) {
            ArchiveEntry entry = (ArchiveEntry) item;
            try {
                entry.compress();
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(ArchiveEntry.class.getName()).log(Level.SEVERE, "Compression de " + entry.name, ex);
            }
        }
    }

    private void compress() throws IOException {
        if (!new File(xlsPath).isFile() && !new File(dataFilePath).isFile()) {
            return;
        }
        int dot = xlsPath.lastIndexOf('.');
        String zipPath = (dot > xlsPath.lastIndexOf('\\') ? xlsPath.substring(0, dot) : xlsPath) + ".zip";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            zip.setComment(code.isEmpty() ? name : name + " (" + code + ")");
            addFile(zip, xlsPath);
            addFile(zip, dataFilePath);
        }
    }

    private static void addFile(ZipOutputStream zip, String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        zip.putNextEntry(new ZipEntry(file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            in.transferTo(zip);
        }
        zip.closeEntry();
    }
}
