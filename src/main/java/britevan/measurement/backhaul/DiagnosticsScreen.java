/*
 * Shows an E1 or T1 verification drawing with instructions, then runs a verification test suite
 * and shows each test's label and value as it runs. installScreen shows the drawing with a
 * Continue/Return menu. Continue calls startTests, which swaps in a results panel and a menu whose
 * only item is Cancel. When the suite ends or is cancelled, a listener posts a Restart/Return menu
 * to the event thread. While installed, a modal key manager sends L and Esc to the last right-menu
 * slot, and uninstallScreen puts the global key manager back.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.FixedPanel;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ModalKeyManager;
import britevan.infrastructure.mainScreens.ProductKeyMap;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.Glue;
import britevan.infrastructure.widgets.ProgressIndicator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DiagnosticsScreen extends Screen
{
    private String measurementName;

    /**
     * Replaced with a new instance on each start and on cancel; the results panel takes its labels
     * from whichever instance is current when the panel is built.
     */
    VerificationTests tests;
    /**
     * Compared with the E1 measurement class to choose which drawing and texts to show.
     */
    private Class measurementClass;

    private String e1ImageFilename = "images/E1 Verification Drawing.png";
    private String t1ImageFilename = "images/T1 Verification Drawing.png";

    /**
     * Built once in the constructor and reused on every install.
     */
    private Component verificationPanel;

    public DiagnosticsScreen (String measurementName,
                              Class measurementClass)
    {
        super();
        this.measurementName = measurementName;
        this.measurementClass = measurementClass;
        // Must come after measurementClass is set, because createVerificationPanel reads it.
        verificationPanel = createVerificationPanel();
        tests = new VerificationTests();
    }

    public    void    installScreen (final ScreenManager screenManager)
    {
        super.installScreen(screenManager);

        screenManager.installDisplay(verificationPanel);
        screenManager.installLeftMenu(new Menu(measurementName, new MenuItem[] {} ));
        screenManager.installRightMenu(createContinueOrReturnMenu());
        screenManager.repaintImmediately();

        // Replaces global key handling while the screen is installed; uninstallScreen undoes this.
        GlobalKeyManager.registerInstance(new ModalKeyManager(screenManager) {
            protected void processKeyPress (KeyEvent event)
            {
                switch (event.getKeyCode()) {
                    // L and the Cancel/Esc key act as escape. All other keys go to the soft keys.
                    case KeyEvent.VK_L:
                    case ProductKeyMap.KEY_LOCAL_ESC_CANCEL:
                        handleEscape();
                        break;
                    default:
                        processSoftkeyPress(event);
                        break;
                    
                }
            }
        });
    }

    /**
     * Presses slot 6 of whatever right menu is installed. Every menu built here puts an item
     * there: Return in the Continue and Restart menus, and Cancel in the test menu. So Esc cancels
     * a running suite and otherwise leaves the screen. Any new menu must keep an item at index 6.
     */
    final void handleEscape ()
    {
        getScreenManager().getRightMenuPanel().getMenuItems()[6].press();
    }

    /**
     * Seven slots; only the first and the last are filled, and the last is the one Esc presses.
     */
    final Menu createRestartOrReturnMenu()
    {
        return new Menu(Text.Verification, new MenuItem[] {
            createRestartButton(),
            null,
            null,
            null,
            null,
            null,
            createReturnButton(),
        } );
    }


    private Menu createContinueOrReturnMenu()
    {
        return new Menu ( Text.Verification, new MenuItem[] {
            createContinueButton(), 
            null, 
            null, 
            null,
            null,
            null,
            createReturnButton(), 
        } );
    }


    /**
     * Continue starts the suite from the opening drawing.
     */
    protected PushButton createContinueButton()
    {
        return new PushButton(Text.Continue, "Verification",
            new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   startTests();
               }            
            });
    }

    /**
     * Shown only while tests run, so Cancel in slot 6 is both the only button and the Esc target.
     */
    private Menu createTestMenu()
    {
        return new Menu ( Text.Verification, new MenuItem[] {
            null, 
            null, 
            null, 
            null,
            null,
            null,
            createCancelTestsButton(), 
        } );
    }

    protected MenuItem createCancelTestsButton()
    {
        return new PushButton(Text.Cancel, "verification",
            new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   // testsDone may be called from whatever thread stops the suite, so the screen
                   // changes are posted to the Swing event thread.
                   tests.stopTestSuite(new TestListener() {
                       public void testsDone() {
                           EventDispatchThread.invokeLater (
                               new Runnable() {
                                    public void run() {
                                        // A fresh instance is made before the results panel is
                                        // rebuilt, so the new panel shows its labels rather than
                                        // those of the stopped suite.
                                        tests = new VerificationTests();
                                        getScreenManager().installDisplay(createResultsPanel());
                                        getScreenManager().getRightMenuPanel().installMenu(
                                            createRestartOrReturnMenu());
                                    }
                               }, "DiagnosticsScreen.createCancelTestsButton.testsDone");
                       }
                   });
               }            
            });
    }

    protected void startTests()
    {
        // A new instance per run lets Restart begin from unused labels. The panel is built from it
        // before startTest, so results appear in the widgets being shown.
        tests = new VerificationTests();
        getScreenManager().installDisplay(createResultsPanel());
        getScreenManager().getRightMenuPanel().installMenu(createTestMenu());
        tests.startTest(measurementClass,
                        new TestListener() {
                            public void testsDone ()
                            {
                                EventDispatchThread.invokeLater (
                                    new Runnable() {
                                        public void run() {
                                            // On normal completion only the menu changes; the
                                            // results panel keeps showing the final values.
                                            getScreenManager().getRightMenuPanel().installMenu(
                                                createRestartOrReturnMenu());
                                        }
                                    }, "DiagnosticsScreen.startTests.testsDone");
                            }
                        });
    }

    private PushButton createRestartButton()
    {
        return new PushButton(Text.Restart_n_Verification, "verification",
            new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   startTests();
               }            
            });
    }
    

    public void uninstallScreen (ScreenManager manager)
    {
        super.uninstallScreen(manager);

        // Puts back the default key manager in place of the modal one from installScreen.
        GlobalKeyManager.makeInstance(manager);
    }


    /**
     * Cache of the loaded E1 class, shared by all instances and filled on first use in
     * createVerificationPanel.
     */
    static Class e1MeasurementClass;
    

    private    Component    createVerificationPanel ()
    {
        FixedPanel verificationPanel;


        // The conditional loads and caches the class on the first call and reuses it afterwards.
        // Any measurement class other than E1Measurement gets the T1 drawing. If the class cannot
        // be found, classForName throws NoClassDefFoundError.
        if (measurementClass.equals(e1MeasurementClass == null ?
                            e1MeasurementClass = classForName("britevan.measurement.backhaul.E1Measurement") :
                            e1MeasurementClass) ) {
            verificationPanel = new FixedPanel(e1ImageFilename, false);
            verificationPanel.addCenteredLabel(10, Text.E1_VERIFICATION_TITLE);
            verificationPanel.addLabel(225, 60, Text.E1_VERIFICATION_TEXT_1);
            verificationPanel.addLabel( 70, 250, Text.E1_VERIFICATION_TEXT_2);
            verificationPanel.addLabel( 70, 270, Text.E1_VERIFICATION_TEXT_3);
            verificationPanel.addLabel( 70, 290, Text.E1_VERIFICATION_TEXT_4);
            verificationPanel.addLabel( 70, 310, Text.E1_VERIFICATION_TEXT_5);
            verificationPanel.addLabel( 70, 330, Text.E1_VERIFICATION_TEXT_6);

            // Both lines end at x 220, just left of the first text label at x 225, between y 60
            // and 70.
            verificationPanel.addLine(141, 50, 220, 70);
            verificationPanel.addLine(192, 50, 220, 60);

        } else {
            verificationPanel = new FixedPanel(t1ImageFilename, false);
            verificationPanel.addCenteredLabel(10, Text.T1_VERIFICATION_TITLE);
            verificationPanel.addLabel(275, 230, Text.T1_VERIFICATION_TEXT_1);
            verificationPanel.addLabel( 70, 280, Text.T1_VERIFICATION_TEXT_2);
            verificationPanel.addLabel( 70, 300, Text.T1_VERIFICATION_TEXT_3);
            verificationPanel.addLabel( 70, 320, Text.T1_VERIFICATION_TEXT_4);
            verificationPanel.addLabel( 70, 340, Text.T1_VERIFICATION_TEXT_5);
            verificationPanel.addLabel( 70, 360, Text.T1_VERIFICATION_TEXT_6);
            
            // These end at x 270, just left of the T1 text label at x 275, near its y of 230.
            verificationPanel.addLine(237, 210, 270, 230);
            verificationPanel.addLine(209, 210, 270, 235);
        }

        return new BorderWrapper ( verificationPanel, 
                                   ProgressIndicator.BORDER, true );
    }

    /**
     * Leaves the screen the same way Return does, only with a Cancel caption.
     */
    protected PushButton createCancelButton()
    {
        return new PushButton(Text.Cancel, "Verification", 
                              new ActionListener() {
                                  public void actionPerformed(ActionEvent e) {
                                      getScreenManager().popScreen();
                                  }
                              });
    }
                                  
    protected PushButton createReturnButton()
    {
        return new PushButton(Text.Return, "Verification", 
                              new ActionListener() {
                                  public void actionPerformed(ActionEvent e) {
                                      getScreenManager().popScreen();
                                  }
                              });
    }


    protected Component createResultsPanel()
    {
        JPanel overallPanel = new JPanel(new BorderLayout());

        // Column 0 is left empty as an indent, because labels go in column 1 and values in column
        // 2. Test i goes in row i + 1 and the wait message in row 7, so these eight rows fit at
        // most six tests.
        TableLayout layout = new TableLayout (
            new float[][] {
                {
                    0.15F,  // columns
                    0.50F,
                    -1.0F
                },
                {
                    25,   // rows
                    25,
                    25,
                    25,
                    30,
                    40,
                    40,
                    40,
                }
            }
        );


        JPanel resultsPanel = new JPanel(layout);
        // In Swing a null background makes the panel use its parent's colour.
        resultsPanel.setBackground(null);

        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBackground(null);
        headerPanel.add(new ELabel(measurementName+" " +Text.Verification_Results,
                                   Color.white, 
                                   PanelProperties.TITLE_FONT,
                                   SwingConstants.LEFT,
                                   SwingConstants.CENTER), BorderLayout.NORTH);
        headerPanel.add(new Glue( 1, PanelProperties.RULE_SIZE, PanelProperties.RULE_COLOR), BorderLayout.SOUTH);
        overallPanel.add(headerPanel, BorderLayout.NORTH);


        // Each label and value is taken from the current tests object, so this panel must be
        // rebuilt whenever tests is replaced.
        for (int i = 0;
                 i < VerificationTests.NUMBER_OF_TESTS;
                 ++i) {
            resultsPanel.add(tests.getLabels()[i], TableLayoutConstraints.newCell(1, i + 1));
            resultsPanel.add(tests.getValues()[i], TableLayoutConstraints.newCell(2, i + 1));
        }
        // Spans columns 1 to 2 of row 7, below the six test rows.
        resultsPanel.add(tests.getWaitMessage(), TableLayoutConstraints.newSpan(1, 7, 2, 7));

        overallPanel.add(resultsPanel, BorderLayout.CENTER);

        return new BorderWrapper ( overallPanel, 
                                   PanelProperties.MEASUREMENT_PANEL_BORDER, 
                                   true );
    }



    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the
     * lookup can sit inside an expression such as the conditional in createVerificationPanel. Only
     * the message is carried over, not the original exception as a cause.
     */
    static Class classForName (String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
            throw error;
        }
    }
}
