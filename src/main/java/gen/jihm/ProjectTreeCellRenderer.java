package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer of the main frame's project tree. Each group holds one "fichier" leaf, which shows the
 * current value of that group (project, quotes, folders, analysis and parameter files, signal
 * files of the strategies), the full path going to the tooltip.
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {

    JIhmMain adaptee;

    public ProjectTreeCellRenderer(JIhmMain adaptee) {
        this.adaptee = adaptee;
        setBackgroundNonSelectionColor(BacktestAnalysisLoader.colorBeige);
        setTextNonSelectionColor(BacktestAnalysisLoader.colorGrey70);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        setFont(new Font("Tahoma", leaf ? Font.PLAIN : Font.BOLD, AppState.scaleWithB(11)));
        setToolTipText(null);
        if (!leaf || !(value instanceof DefaultMutableTreeNode) || ((DefaultMutableTreeNode) value).getParent() == null) {
            return this;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        String group = node.getParent().toString();
        String strategy = node.getParent().getParent() == null ? "" : node.getParent().getParent().toString();
        String path = null;
        if (group.equals("Projet")) {
            path = BackCall.rootRepertory;
        } else if (group.equals("Cotations")) {
            // Green when the quotes read are the latest ones of IsoBourse, red when newer ones
            // are available, white when none is known.
            if (BackCall.lastCotationLabel.isEmpty()) {
                setText("Veuillez mettre à jour les cotations");
                setIcon(JIhmMain.updateWhiteIcon);
            } else {
                setText(BackCall.lastCotationLabel);
                setIcon(BackCall.lastCotationLabel.equals(BackCall.currentCotationLabel) || BackCall.currentCotationLabel.isEmpty() ? JIhmMain.updateGreenIcon : JIhmMain.updateRedIcon);
            }
            setToolTipText(BackCall.currentCotationLabel.isEmpty() ? null : BackCall.currentCotationLabel);
            return this;
        } else if (group.equals("IsoBourse")) {
            path = BackCall.cotationDirPath;
        } else if (group.equals("IsoBacktest")) {
            path = BackCall.installDir;
        } else if (group.equals("Analyse")) {
            path = BackCall.analysisFile;
            setIcon(JIhmMain.excelIcon);
        } else if (group.equals("Paramètres")) {
            path = BackCall.analysisBaseName.isEmpty() ? "" : BackCall.analysisDir + "\\" + BackCall.analysisBaseName + ".ini";
            setIcon(JIhmMain.paramIcon);
        } else if (strategy.equals("Stratégie S1")) {
            path = group.equals("Entrées") ? BackCall.inFileS1 : BackCall.outFileS1;
        } else if (strategy.equals("Stratégie S2")) {
            path = group.equals("Entrées") ? BackCall.inFileS2 : BackCall.outFileS2;
        } else if (strategy.equals("Stratégie S3")) {
            path = group.equals("Entrées") ? BackCall.inFileS3 : BackCall.outFileS3;
        }
        if (path != null) {
            // The project shows its name and the install folder its full path: shortened against
            // themselves, both would be empty.
            setText(path.isEmpty() ? "non renseigné" : group.equals("Projet") ? BackCall.projectParentName
                    : group.equals("IsoBacktest") ? path : BackCall.shortenPath(path));
            setToolTipText(path.isEmpty() ? null : path);
        }
        return this;
    }
}
