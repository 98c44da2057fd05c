/*
 * Shows a small internal frame where the user picks a start date and an end date for zooming on
 * the index chart. It checks that range and opens an IndexChartFrame when the range passes. The
 * constructor replaces any frame held in BackCall.zoomIndexFrame, builds the widgets in
 * initComponents, and fills both fields from the dates in ZoomDates. Each button and text field
 * gets an inner listener that hands its event to a static on* method, which calls an instance
 * method on the frame. The date buttons share one JCalendar kept in BackCall.calendar and in the
 * static calendarPicker: it is seeded from the field's text, and the chosen date is written back.
 */
package gen.jihm.chart;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestExporter;
import gen.back.series.ZoomDates;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.jihm.JIhmMain;
import gen.utl.DateDocument;
import gen.utl.StyledButton;
import gen.utl.date.JCalendar;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.InternalFrameEvent;

public class ZoomIndexFrame extends javax.swing.JInternalFrame {

    /**
     * Static, so every instance shares it; the constructor points it at BackCall.calendar, and the
     * date pickers dereference it without a null check, so they rely on that assignment having
     * run.
     */
    static JCalendar            calendarPicker = null;
    /**
     * Years taken from the ZoomDates strings in the constructor; they are used only to choose the
     * default start date.
     */
    private static int          startYear = 0;
    private static int          endYear = 0;
    private javax.swing.JButton endDateButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton startDateButton;
    private javax.swing.JButton zoomButton;
    private javax.swing.JLabel  endLabel;
    private javax.swing.JLabel  logoLabel;
    private javax.swing.JLabel  startLabel;
    /**
     * Both fields hold dates as text and get a DateDocument at the end of initComponents; zooming
     * parses them with EntryMerger.parseDateTime.
     */
    JTextField                  endField;
    JTextField                  startField;

    /**
     * Only one internal frame is tracked in BackCall.zoomIndexFrame. Any previous one is disposed
     * before this frame takes its place, so opening the zoom closes whatever was shown before.
     */
    public ZoomIndexFrame() {
        // Any exception in this block is logged and swallowed, for example a failing year parse
        // below or a vetoed selection. The frame is still shown afterwards, with whatever text had
        // been set by then.
        try {
            if (BackCall.zoomIndexFrame != null) {
                BackCall.zoomIndexFrame.dispose();
                BackCall.zoomIndexFrame = null;
            }

            BackCall.desktopPane.add(this);
            BackCall.zoomIndexFrame = this;
            initComponents();
            // Placement comes after initComponents, because its final pack() is what gives the
            // frame the size used to position it next to the chart frame.
            BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.chartFrame);
            repaint();
            setSelected(true);

            // The calendar dialog is created once, owned by the main frame, and kept on BackCall,
            // so it outlives this frame and is reused by later ones.
            if (BackCall.calendar == null) {
                BackCall.calendar = new JCalendar(BackCall.mainFrame, "", true);
            }

            calendarPicker = BackCall.calendar;
            // substring(6) keeps everything from the seventh character on; with text such as
            // "15/03/2021" that yields 2021. Non-numeric or too-short text throws, which ends in
            // the catch below.
            startYear = Integer.valueOf(ZoomDates.startDate.substring(6));
            endYear = Integer.valueOf(ZoomDates.endDate.substring(6));

            // Example: with a stored range of 01/01/2015 to 30/06/2021, endYear 2021 is greater
            // than 2015, so the start field shows "31/12/2020". When both dates fall in the same
            // year, or the end year is smaller, the stored start date is shown unchanged.
            if (endYear > startYear) {
                getStartField().setText("31/12/" + (endYear - 1));
            } else {
                getStartField().setText(ZoomDates.startDate);
            }

            getEndField().setText(ZoomDates.endDate);
        } catch (Exception ex) {
            Logger.getLogger(ZoomIndexFrame.class.getName()).log(Level.SEVERE, null, ex);
        }

        // This call sits outside the try so the frame becomes visible even when setup above failed
        // part way.
        setVisible(true);
    }

    /**
     * Opens the shared calendar on the date typed in the start field and, when the user confirms,
     * writes the chosen date back in the BacktestParamFile format. Empty text falls back to the
     * current time. So does text that cannot be parsed: if parseDateTime yields null, setTime
     * throws on it and the catch also resets to now.
     */
    private void pickStartDate() {
        Calendar calendarFromField;

        // Only the path where parsing succeeds keeps this Calendar object; every other branch
        // below replaces it with a fresh one set to the current time.
        if (((calendarFromField = calendarPicker.getCalendar()) == null)) {
            calendarFromField = Calendar.getInstance();
        }

        if ((getStartField() != null) && (getStartField().getText() != null) && (getStartField().getText().isEmpty() == false)) {
            try {
                calendarFromField.setTime(EntryMerger.parseDateTime(getStartField().getText()));

            } catch (Exception ex) {
                calendarFromField = Calendar.getInstance();
            }
        } else {
            calendarFromField = Calendar.getInstance();
        }

        // The picker is handed the seeded calendar before being shown, so it opens on the field's
        // date.
        calendarPicker.setCalendar(calendarFromField);
        calendarPicker.setVisible(true);

        // isValidated is read right after setVisible(true) returns, so the code relies on that
        // call returning only once the user has finished with the dialog. If the user did not
        // confirm, the field keeps its previous text.
        if (calendarPicker.isValidated()) {
            getStartField().setText(BacktestParamFile.formatDate(calendarPicker.getSelectedDate()));
        }

        // Hides the shared dialog again so it is in a known state for the next picker call from
        // either field.
        calendarPicker.setVisible(false);
    }

    /**
     * Same seeding, fallback and write-back steps as pickStartDate, applied to the end field.
     */
    private void pickEndDate() {
        Calendar calendarFromField;

        if (((calendarFromField = calendarPicker.getCalendar()) == null)) {
            calendarFromField = Calendar.getInstance();
        }

        // Retrieve previous date value
        if ((getEndField() != null) && (getEndField().getText() != null) && (getEndField().getText().isEmpty() == false)) {
            try {
                calendarFromField.setTime(EntryMerger.parseDateTime(getEndField().getText()));
            } catch (Exception ex) {
                calendarFromField = Calendar.getInstance();
            }
        } else {
            calendarFromField = Calendar.getInstance();
        }

        calendarPicker.setCalendar(calendarFromField);
        calendarPicker.setVisible(true);

        if (calendarPicker.isValidated()) {
            getEndField().setText(BacktestParamFile.formatDate(calendarPicker.getSelectedDate()));
        }

        calendarPicker.setVisible(false);
    }

    /**
     * Creates and styles the labels, fields and buttons, and attaches one inner listener per
     * widget. It lays them out with GroupLayout, installs DateDocument on both fields and packs
     * the frame.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        zoomButton = new StyledButton("Créer");
        closeButton = new StyledButton("Fermer");
        startLabel = new javax.swing.JLabel();
        logoLabel = new javax.swing.JLabel();
        startField = new javax.swing.JTextField();
        startDateButton = new StyledButton("");
        endLabel = new javax.swing.JLabel();
        endField = new javax.swing.JTextField();
        endDateButton = new StyledButton("");

        setBackground(new java.awt.Color(240, 245, 240));
        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // The frame can only be closed through close(), which also clears BackCall.zoomIndexFrame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(true);
        setTitle("Zoom sur indice");
        setFrameIcon(AppState.defaultIcon);
        setMaximumSize(new java.awt.Dimension(1000, 170));
        setMinimumSize(new java.awt.Dimension(400, 170));

        // Closing events from the title bar go to ZoomFrameListener; with DO_NOTHING_ON_CLOSE,
        // Swing itself does not hide or dispose the frame on that event.
        addInternalFrameListener(new ZoomFrameListener(this));

        zoomButton.setBackground(new java.awt.Color(245, 250, 245));
        // Font sizes pass through AppState.scaleWithB, so the text follows the application's
        // scaling.
        zoomButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));
        zoomButton.setForeground(new java.awt.Color(70, 70, 70));
        zoomButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/Valider.gif")));  // NOI18N
        zoomButton.setIcon(JIhmMain.validateIcon);
        zoomButton.setText("Zoom");
        zoomButton.setToolTipText("Zoom sur indice");
        zoomButton.setBorder(null);
        zoomButton.setContentAreaFilled(false);

        // Path of a click: ZoomButtonListener, then onZoomButton, then zoomAction on this frame.
        zoomButton.addActionListener(new ZoomButtonListener(this));

        closeButton.setBackground(new java.awt.Color(245, 250, 245));
        closeButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));
        closeButton.setForeground(new java.awt.Color(70, 70, 70));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/fermer.gif")));  // NOI18N
        closeButton.setIcon(JIhmMain.closeIcon);
        closeButton.setText("Fermer");
        closeButton.setToolTipText("Fermeture du zoom");
        closeButton.setBorder(null);
        closeButton.setContentAreaFilled(false);

        // Path of a click: CloseButtonListener, then onCloseButton, then closeAction, which calls
        // close().
        closeButton.addActionListener(new CloseButtonListener(this));

        startLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        startLabel.setText("Début :");

        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/logoIBT.gif")));  // NOI18N
        logoLabel.setIcon(JIhmMain.logoIcon);

        startField.setBackground(new java.awt.Color(250, 255, 250));
        startField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        startField.setForeground(new java.awt.Color(51, 153, 102));
        startField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        startField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        startField.setPreferredSize(new java.awt.Dimension(63, 16));

        // Enter in the start field is routed through StartFieldListener to onStartField.
        startField.addActionListener(new StartFieldListener(this));

        startDateButton.setBackground(new java.awt.Color(245, 250, 245));
        startDateButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        startDateButton.setForeground(new java.awt.Color(70, 70, 70));
        startDateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/dateVert.gif")));  // NOI18N
        startDateButton.setIcon(JIhmMain.dateGreenIcon);
        startDateButton.setToolTipText("Sélection d'une date");
        startDateButton.setBorder(null);
        startDateButton.setContentAreaFilled(false);

        // Clicking the calendar icon runs pickStartDate through StartDateButtonListener and
        // onStartDateButton.
        startDateButton.addActionListener(new StartDateButtonListener(this));

        endLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        endLabel.setText("Fin :");

        endField.setBackground(new java.awt.Color(250, 255, 250));
        endField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        endField.setForeground(new java.awt.Color(51, 153, 102));
        endField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        endField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        endField.setPreferredSize(new java.awt.Dimension(63, 16));

        // Enter in the end field is routed through EndFieldListener to onEndField.
        endField.addActionListener(new EndFieldListener(this));

        endDateButton.setBackground(new java.awt.Color(245, 250, 245));
        endDateButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        endDateButton.setForeground(new java.awt.Color(70, 70, 70));
        endDateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/dateVert.gif")));  // NOI18N
        endDateButton.setIcon(JIhmMain.dateGreenIcon);
        endDateButton.setToolTipText("Sélection d'une date");
        endDateButton.setBorder(null);
        endDateButton.setContentAreaFilled(false);

        // Clicking the calendar icon runs pickEndDate through EndDateButtonListener and
        // onEndDateButton.
        endDateButton.addActionListener(new EndDateButtonListener(this));

        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally: a column of labels, a column of fields, then a column of date buttons
        // followed by a fixed 74-pixel gap. The logo sits in its own row, and the zoom and close
        // buttons are pushed to the right edge. The start field is held at 80 pixels, while the
        // end field may stretch.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addContainerGap()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(startLabel)
                                                                .addComponent(endLabel))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(endField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(startField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(0, 0, Short.MAX_VALUE)))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(startDateButton)
                                                                .addComponent(endDateButton))
                                                        .addGap(74, 74, 74))
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(12, 12, 12)
                                                        .addComponent(logoLabel)))
                                        .addGap(5, 5, 5))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(zoomButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(closeButton)))
                        .addContainerGap()));
        // Vertically: the logo, then the start row, then the end row, each label and button nudged
        // down a pixel or two to line up with its field. Then comes a 24-pixel gap, and the two
        // action buttons share a baseline.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addComponent(logoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addComponent(startLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addComponent(startField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(1, 1, 1)
                                        .addComponent(startDateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addComponent(endLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addComponent(endField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(1, 1, 1)
                                        .addComponent(endDateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(zoomButton)
                                .addComponent(closeButton))
                        .addContainerGap()));
        // </editor-fold>

        startField.setDocument(new DateDocument());
        startDateButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        // Documents are installed before the constructor's setText calls, so the default dates
        // placed there already go through DateDocument.
        endField.setDocument(new DateDocument());
        startDateButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        // Sizes the frame to its components' preferred sizes; the constructor positions the frame
        // only after this.
        pack();
    }

    /**
     * Parses both fields, and if either gives null, shows the generic "Zoom non disponible" error.
     * Otherwise ZoomDates.checkRange decides: 1 names ZoomDates.maxStartDate as the start bound, 2
     * names ZoomDates.endDate as the end bound, and 4 names the typed start text. Any other
     * positive code gets the generic message. In each of these cases the frame stays open.
     */
    private void zoomAction() {
        String startStr = startField.getText();
        String endStr = endField.getText();
        Date start = EntryMerger.parseDateTime(startStr);
        Date end = EntryMerger.parseDateTime(endStr);
        int result;

        if ((start != null) && (end != null)) {
            // The result is assigned inside the first test so the later branches compare the same
            // checkRange value without calling it again.
            if ((result = ZoomDates.checkRange(start, end)) == 1) {
                BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Choisir une date de début "
                        + "postérieure au " + ZoomDates.maxStartDate + ".", "Zoom sur indice", JOptionPane.ERROR_MESSAGE);

                return;
            } else if (result == 2) {
                BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Choisir une date de fin "
                        + "antérieure au " + ZoomDates.endDate + ".", "Zoom sur indice", JOptionPane.ERROR_MESSAGE);

                return;
            } else if (result == 4) {
                BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Choisir une date de fin "
                        + "postérieure au " + startStr + ".", "Zoom sur indice", JOptionPane.ERROR_MESSAGE);

                return;
            } else if (result > 0) {
                BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Zoom non disponible",
                        "Zoom sur indice",
                        JOptionPane.ERROR_MESSAGE);

                return;
            }

            // The frame is closed before the result dialog is built, so BackCall.zoomIndexFrame is
            // already null by then.
            close();
            // Reached only when checkRange returns zero or a negative value; the chart frame is
            // built with no arguments after this frame is disposed.
            new IndexChartFrame();
        } else {
            // Reached when either field did not parse to a date.
            BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Zoom non disponible", "Zoom sur indice",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shared path for the close button; everything is done by close().
     */
    private void closeAction() {
        close();
    }

    private static void frameClosing() {
    }

    private static void startFieldAction() {
    }

    /**
     * Same steps as pickStartDate, but it reads and writes startField directly instead of going
     * through getStartField().
     */
    private void pickStartDateAgain() {
        Calendar calendarFromField;

        if ((calendarFromField = calendarPicker.getCalendar()) == null) {
            calendarFromField = Calendar.getInstance();
        }

        // Retrieve previous date value
        if ((startField != null) && (startField.getText() != null) && (startField.getText().isEmpty() == false)) {
            try {
                calendarFromField.setTime(EntryMerger.parseDateTime(startField.getText()));
            } catch (Exception ex) {
                calendarFromField = Calendar.getInstance();
            }
        } else {
            calendarFromField = Calendar.getInstance();
        }

        calendarPicker.setCalendar(calendarFromField);
        calendarPicker.setVisible(true);

        if (calendarPicker.isValidated()) {
            startField.setText(BacktestParamFile.formatDate(calendarPicker.getSelectedDate()));
        }

        calendarPicker.setVisible(false);
    }

    private static void endFieldAction() {
    }

    /**
     * Same steps as pickEndDate, using endField directly instead of getEndField().
     */
    private void pickEndDateAgain() {
        Calendar calendarFromField;

        if ((calendarFromField = calendarPicker.getCalendar()) == null) {
            calendarFromField = Calendar.getInstance();
        }

        // Retrieve previous date value
        if ((endField != null) && (endField.getText() != null) && (endField.getText().isEmpty() == false)) {
            try {
                calendarFromField.setTime(EntryMerger.parseDateTime(endField.getText()));
            } catch (Exception ex) {
                calendarFromField = Calendar.getInstance();
            }
        } else {
            calendarFromField = Calendar.getInstance();
        }

        calendarPicker.setCalendar(calendarFromField);
        calendarPicker.setVisible(true);

        if (calendarPicker.isValidated()) {
            endField.setText(BacktestParamFile.formatDate(calendarPicker.getSelectedDate()));
        }

        calendarPicker.setVisible(false);
    }

    /**
     * Hides and disposes the frame, then clears the shared reference, so the next ZoomIndexFrame
     * constructor finds null and has nothing to dispose. After this, dialogs that pass
     * BackCall.zoomIndexFrame as their parent receive null.
     */
    public final void close() {
        setVisible(false);
        dispose();
        BackCall.zoomIndexFrame = null;
    }

    /**
     * Runs the same parse, checkRange and error-message sequence as zoomAction, reading the dates
     * through the getters; on success it closes this frame and opens an IndexChartFrame.
     */
    private void zoomWithDates() {
        String startStr = getStartField().getText();
        String endStr = getEndField().getText();
        Date start = EntryMerger.parseDateTime(startStr);
        Date end = EntryMerger.parseDateTime(endStr);
        int result;

        if ((start != null) && (end != null)) {
            if ((result = ZoomDates.checkRange(start, end)) == 1) {
                BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Choisir une date de début "
                        + "postérieure au " + ZoomDates.maxStartDate + ".", "Zoom sur indice", JOptionPane.ERROR_MESSAGE);

                return;
            } else if (result == 2) {
                BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Choisir une date de fin "
                        + "antérieure au " + ZoomDates.endDate + ".", "Zoom sur indice", JOptionPane.ERROR_MESSAGE);

                return;
            } else if (result == 4) {
                BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Choisir une date de fin "
                        + "postérieure au " + startStr + ".", "Zoom sur indice", JOptionPane.ERROR_MESSAGE);

                return;
            } else if (result > 0) {
                BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Zoom non disponible",
                        "Zoom sur indice",
                        JOptionPane.ERROR_MESSAGE);

                return;
            }

            close();
            new IndexChartFrame();
        } else {
            BacktestExporter.createMessageDialog(BackCall.zoomIndexFrame, "Zoom non disponible", "Zoom sur indice",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Plain accessor for startField; it returns null only if initComponents has not run yet.
     */
    private javax.swing.JTextField getStartField() {
        return startField;
    }

    /**
     * Plain accessor for endField, used by the constructor and by pickEndDate.
     */
    private javax.swing.JTextField getEndField() {
        return endField;
    }

    // Event handlers called by the listener classes of this frame
    static void onFrameEvent(ZoomIndexFrame frame, InternalFrameEvent event) {
    }

    /**
     * The static handlers receive the frame explicitly because each listener passes along the
     * adaptee it was built with.
     */
    static void onZoomButton(ZoomIndexFrame frame, ActionEvent event) {
        frame.zoomAction();
    }

    /**
     * Close button entry point; it forwards to closeAction on the given frame.
     */
    static void onCloseButton(ZoomIndexFrame frame, ActionEvent event) {
        frame.closeAction();
    }

    static void onStartField(ZoomIndexFrame frame, ActionEvent event) {
    }

    /**
     * Calendar button entry point for the start date.
     */
    static void onStartDateButton(ZoomIndexFrame frame, ActionEvent event) {
        frame.pickStartDate();
    }

    static void onEndField(ZoomIndexFrame frame, ActionEvent event) {
    }

    /**
     * Calendar button entry point for the end date.
     */
    static void onEndDateButton(ZoomIndexFrame frame, ActionEvent event) {
        frame.pickEndDate();
    }

    /**
     * Only internalFrameClosing is overridden, so every other internal frame event is left to the
     * adapter's default methods.
     */
    private class ZoomFrameListener extends javax.swing.event.InternalFrameAdapter {
        /**
         * Set from initComponents to the frame being built, which is also this inner object's
         * enclosing instance.
         */
        ZoomIndexFrame adaptee;

        ZoomFrameListener(ZoomIndexFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {
            onFrameEvent(adaptee, e);
        }
    }

    /**
     * Forwards zoom button clicks to onZoomButton with the frame it was built for.
     */
    private class ZoomButtonListener implements java.awt.event.ActionListener {
        ZoomIndexFrame adaptee;

        ZoomButtonListener(ZoomIndexFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onZoomButton(adaptee, e);
        }
    }

    /**
     * Forwards close button clicks to onCloseButton.
     */
    private class CloseButtonListener implements java.awt.event.ActionListener {
        ZoomIndexFrame adaptee;

        CloseButtonListener(ZoomIndexFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onCloseButton(adaptee, e);
        }
    }

    /**
     * Forwards Enter in the start field to onStartField.
     */
    private class StartFieldListener implements java.awt.event.ActionListener {
        ZoomIndexFrame adaptee;

        StartFieldListener(ZoomIndexFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onStartField(adaptee, e);
        }
    }

    /**
     * Forwards clicks on the start calendar icon to onStartDateButton.
     */
    private class StartDateButtonListener implements java.awt.event.ActionListener {
        ZoomIndexFrame adaptee;

        StartDateButtonListener(ZoomIndexFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onStartDateButton(adaptee, e);
        }
    }

    /**
     * Forwards Enter in the end field to onEndField.
     */
    private class EndFieldListener implements java.awt.event.ActionListener {
        ZoomIndexFrame adaptee;

        EndFieldListener(ZoomIndexFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onEndField(adaptee, e);
        }
    }

    /**
     * Forwards clicks on the end calendar icon to onEndDateButton.
     */
    private class EndDateButtonListener implements java.awt.event.ActionListener {
        ZoomIndexFrame adaptee;

        EndDateButtonListener(ZoomIndexFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onEndDateButton(adaptee, e);
        }
    }
}
