package gen.jpanel.table.trade.nbtrade;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import gen.back.BacktestAnalysisLoader;
import gen.jpanel.portefeuille.JPanelPortifOngletNbTradeGrid;

/**
 * Cellules du tableau des valeurs de l'onglet NbTrade : texte à droite dans la couleur lue dans
 * le fichier d'analyse. La ligne choisie par un clic sur l'un des deux tableaux
 * (JPanelPortifOngletNbTradeGrid.getSelectedRowIndex), tant que
 * JPanelPortifOngletNbTradeGrid.getSelectionActive est vrai, est surlignée.
 */
public class TradeCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setHorizontalAlignment(SwingConstants.RIGHT);
        setForeground(((TradeTableModel) table.getModel()).getColorAt(row, column));
        if (row == JPanelPortifOngletNbTradeGrid.getSelectedRowIndex() && JPanelPortifOngletNbTradeGrid.getSelectionActive()) {
            setBackground(BacktestAnalysisLoader.colorSkyBlue);
        } else {
            setBackground(BacktestAnalysisLoader.colorMintPale);
        }
        return this;
    }
}
