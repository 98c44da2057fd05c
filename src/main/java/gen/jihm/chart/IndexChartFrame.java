/*
 * Builds the index zoom as an internal frame of BackCall.desktopPane. It holds six tabs, each a
 * ChartPanels comparison chart fed with two series from ZoomDates, one for the strategy and one
 * for the reference index, plus a Fermer button. The constructor first disposes any frame already
 * held in BackCall.indexChartFrame, then adds and registers itself, so at most one zoom is open at
 * a time. The ZoomDates getters are read only once, here, so the charts keep the data of the
 * moment they are built. close hides the frame, disposes it and clears the static reference.
 */
package gen.jihm.chart;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.series.ChartPanels;
import gen.back.series.ZoomDates;
import gen.report.BacktestParamFile;
import gen.utl.StyledButton;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;

/**
 * Zoom sur indice : the six comparisons with the reference index of the Graphiques frame, built
 * from ZoomDates once ZoomIndexFrame has checked the chosen period. Only one is kept, in
 * BackCall.indexChartFrame.
 */
public class IndexChartFrame extends JInternalFrame {

    private JTabbedPane indexTabs;
    private JButton closeButton;

    public IndexChartFrame() {
        // Without this disposal, each earlier zoom would stay open on the desktop behind the new
        // one.
        if (BackCall.indexChartFrame != null) {
            BackCall.indexChartFrame.dispose();
            BackCall.indexChartFrame = null;
        }
        // The frame joins the desktop before its content is built and becomes visible only at the
        // end of the constructor.
        BackCall.desktopPane.add(this);
        BackCall.indexChartFrame = this;

        indexTabs = new JTabbedPane();
        indexTabs.setBackground(new Color(200, 221, 242));
        indexTabs.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        indexTabs.setForeground(new Color(70, 70, 70));
        indexTabs.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        // The values 636 by 355 match the default sizes given to the tabs in the group layout
        // below.
        indexTabs.setPreferredSize(new java.awt.Dimension(636, 355));
        // The series order alternates between tabs. In %Profit, Rendement and Rendement/Risque the
        // strategy series comes first; in Drawdown, Risque and Volatilité the index series comes
        // first, and the axis labels are swapped to match.
        indexTabs.addTab("%Profit", ChartPanels.createComparisonChart(ZoomDates.profitIndexTitle, "", "%Profit (Q)", "Indice de référence (Q)",
                ZoomDates.getPerfCours(), ZoomDates.getIndex()));
        indexTabs.addTab("Drawdown", ChartPanels.createComparisonChart(ZoomDates.drawdownIndexTitle, "", "Indice de référence (Q)", "Drawdown (Q)",
                ZoomDates.getIndexDrawdown(), ZoomDates.getDrawdown()));
        indexTabs.addTab("Rendement", ChartPanels.createComparisonChart(ZoomDates.returnIndexTitle, "", "Rendement (Q)", "Indice de référence (Q)",
                ZoomDates.getReturn(), ZoomDates.getIndexReturn()));
        indexTabs.addTab("Risque", ChartPanels.createComparisonChart(ZoomDates.riskIndexTitle, "", "Indice de référence (Q)", "Risque (Q)",
                ZoomDates.getIndexRisk(), ZoomDates.getRisk()));
        indexTabs.addTab("Rendement/Risque", ChartPanels.createComparisonChart(ZoomDates.returnRiskIndexTitle, "", "Rendement/Risque (Q)", "Indice de référence (Q)",
                ZoomDates.getReturnRisk(), ZoomDates.getIndexReturnRisk()));
        indexTabs.addTab("Volatilité", ChartPanels.createComparisonChart(ZoomDates.volatilityIndexTitle, "", "Indice de référence (Q)", "Volatilité (Q)",
                ZoomDates.getIndexVolatility(), ZoomDates.getVolatility()));

        // setClosable is never called, so this button is the only way to close the frame.
        closeButton = new StyledButton("Fermer");
        closeButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        closeButton.setForeground(new Color(70, 70, 70));
        closeButton.setIcon(gen.jihm.JIhmMain.closeIcon);
        closeButton.setToolTipText("Fermeture Zoom sur indice");
        // With no border and no filled content area, the button draws as a plain icon and text.
        closeButton.setBorder(null);
        closeButton.setContentAreaFilled(false);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        setBackground(new Color(240, 245, 240));
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setMaximizable(true);
        setResizable(true);
        setTitle(" Zoom sur indice ");
        setFrameIcon(AppState.defaultIcon);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both groups stack the tabs and the button in one column between container gaps. The tabs
        // grow with the frame up to Short.MAX_VALUE, while the button keeps its own size, sits
        // right-aligned through the trailing group and lies below the tabs after an unrelated gap.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(indexTabs, GroupLayout.DEFAULT_SIZE, 636, Short.MAX_VALUE)
                                .addComponent(closeButton))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(indexTabs, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(closeButton)
                        .addContainerGap()));
        pack();
        // Placement comes after pack, so it uses the final frame size.
        BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);
        setVisible(true);
    }

    public final void close() {
        setVisible(false);
        dispose();
        // Once this is cleared, the next constructor finds no frame to dispose.
        BackCall.indexChartFrame = null;
    }
}
