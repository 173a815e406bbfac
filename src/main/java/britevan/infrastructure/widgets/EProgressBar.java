package britevan.infrastructure.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

/**
  * EProgressBar class.  Maintains tasks that must be done and 'steps them off',
  * bumping their progress so that the bar is constantly being filled.
  * Most users will slightly overestimate the amount of time a process takes
  * and bump the progress as required.
  */
public class EProgressBar {
    String processName;
    Vector tasks = new Vector();
    /**
     * Stays -1 until the first task is added, which moves it to 0.
     */
    int currentTaskIndex = -1;
    int x = 0;
    int y = 0;
    int width = 100;
    int height = 20;
    boolean display = true;

    int []taskX = null;  // array identifying x for given portion boundaries

    int textX = 0;
    int textY = 0;

    public static final int STATUS_TOP = 0;
    public static final int STATUS_LEFT = 1;
    int statusPosition = STATUS_TOP;
    /**
      * EProgressTask class (inner class).  Keeps progress information straight for
      * a given process task.
      */
    private class EProgressTask {
        String taskName;
        /**
         * Portions are not checked to sum to 100. Any shortfall leaves the right end of the bar
         * unfilled.
         */
        int taskPortion;   // % of entire progress bar
        int taskEstTimeOrSubtasks;  // int est time OR total number of subtasks
        int taskCompletedPortion = 0;  // user bumps the completed time/subtasks count

        public EProgressTask( String n, int p, int et ) {
            taskName = n;
            taskPortion = p;
            taskEstTimeOrSubtasks = et;
        }

        public void bumpCompletedPortionASubtask() {
            bumpCompletedPortionASecond();  // just acts as alias for bumpCompletedPortionASecond()
        }

        public void bumpCompletedPortionASecond() {
            setTaskCompletedPortion( getTaskCompletedPortion() + 1 );
        }

        public void setTaskCompletedPortion( int p ) {
            // Clamps to 0..estimate when set. Lowering the estimate later does not re-clamp a
            // larger completed count.
            if( p < 0 )
                taskCompletedPortion = 0;
            else if( p > taskEstTimeOrSubtasks )
                taskCompletedPortion = taskEstTimeOrSubtasks;
            else
                taskCompletedPortion = p;
        }

        public void setTaskEstTimeOrSubtasks( int i ) {
            taskEstTimeOrSubtasks = i;
        }

        /** returns task completed percentage from 0.0 to 1.0 */
        public double getTaskCompletedPercent() {
            // A zero estimate clamps completed to 0, giving 0.0/0.0 = NaN. NaN casts to 0 pixels,
            // so that task draws no fill.
            return ((double) taskCompletedPortion) / ((double) taskEstTimeOrSubtasks);
        }

        public String getTaskName() {
            return taskName;
        }

        public int getTaskPortion() {
            return taskPortion;
        }

        public int getTaskCompletedPortion() {
            return taskCompletedPortion;
        }

        public int getTaskEstTimeOrSubtasks() {
            return taskEstTimeOrSubtasks;
        }

        public String toString() {
            StringBuffer toRet = new StringBuffer();
            toRet.append( "task: " + taskName );
            toRet.append( "; portion: " + taskPortion );
            toRet.append( "; est time / subtasks: " + taskEstTimeOrSubtasks );
            toRet.append( "; compl time: " + taskCompletedPortion );
            toRet.append( "; compl %: " + getTaskCompletedPercent() );
            return toRet.toString();
        }
    }  // end: EProgressTask

    public EProgressBar( String _processName, int _x, int _y, int _width, int _height ) {
        processName = _processName;
        x = _x;
        y = _y;
        width = _width;
        height = _height;
    }

    /** sets position of displayed text for label */
    public void setStatusPosition( int _statusPosition ) {
        statusPosition = _statusPosition;
    }

    /** sets x of label */
    public void setTextX( int _textX ) {
        textX = _textX;
    }

    public void addTask( EProgressTask add ) {
        // Boundaries depend only on portions and task count, so only adding a task invalidates
        // them.
        taskX = null;  // forces recalculation of boundary spacing
        if( currentTaskIndex < 0 )  // align to first task
            currentTaskIndex = 0;
        tasks.addElement( add );
    }  

    /**
      * { @param n name of task }
      * { @param p percentage of entire bar this task represents }
      * { @param et estimated time (in seconds) for task completion }
      */
    public void addTask( String n, int p, int et ) {
        addTask( new EProgressTask( n, p, et ) );
    }

    /**
     * Every task with that name is updated. No match leaves all tasks unchanged.
     */
    public void setTaskEstTimeOrSubtasks( String task, int i ) {
        try {
            int max = tasks.size();
            EProgressTask current = null;
            for( int j = 0; j < max; j++ ) {
                current = (EProgressTask) tasks.elementAt( j );
                if( current.getTaskName().equals( task ) )
                    current.setTaskEstTimeOrSubtasks( i );
            }
        } catch( Exception e ) {
            // just ignore if anything messes up -- user most likely unaware anyway
        }
    }

    /**
      * Suspends painting of the bar.
      */
    public void hide() {
        display = false;
    }

    /**
      * Resumes painting of the bar.
      */
    public void show() {
        display = true;
    }

    public int getTaskCount() {
        return tasks.size();
    }

    public int getCurrentTaskIndex() {
        return currentTaskIndex;
    }

    /**
      * Mark current task completed and move to the next task.
      */
    public void nextTask() {
        completeCurrentTask();
        // On the last task the index clamps, so the bar stays on it, now complete.
        setCurrentTaskIndex( getCurrentTaskIndex()+ 1 );
    }

    public void setCurrentTaskIndex( int i ) {
        // With no tasks the index is forced to 0. getCurrentTask then returns null and bumps do
        // nothing.
        if( tasks.size() == 0 ) {
            currentTaskIndex = 0;
            return;
        }
        if( i >= tasks.size() ) {
            i = tasks.size() - 1;
        }
        if( i < 0 )
            i = 0;
        currentTaskIndex = i;
    }

    private void paintTasks( int x, int y, int width, int height, Graphics dc ) {
        int numberOfTasks = tasks.size();
        if( numberOfTasks == 0 ) {
            return;
        }
        // An index past the last task paints the whole bar red instead of progress.
        if( currentTaskIndex >= numberOfTasks ) {
            dc.setColor( Color.red );
            dc.fill3DRect( x, y, width, height, false );
            return;
        }

        EProgressTask current = null;
        int boundaryDist = 0;
        int widthUsed = 0;
        
        try {  // display boundary separators
            if( taskX == null ) {
                taskX = new int[ numberOfTasks ];
                for( int i = 0; i < numberOfTasks; i++ ) {
                    current = (EProgressTask) tasks.elementAt( i );
                    // Formula: follow these steps:
                    //   (1) set width of ENTIRE bar equal to 100%
                    //   (2) divide by 100 to get element portion of the bar
                    //   (3) determine exact width that bar should be multiply by
                    //       the % given for the task bar
                    //   (4) add to boundaryDist to get x boundary
                    int boundaryX = (int) ( (double) width * (current.getTaskPortion() * 0.01) );
                    boundaryDist += boundaryX;
                    taskX[ i ] = boundaryDist;
                } 
            }

            // render task boundaries
            dc.setColor( Color.black );
            int boundaryY = y + 3;
            // This is an absolute end y, not a height. Lines run from y+3 to y+height-4.
            int boundaryHeight = y + height - 4;
            for( int i = 0; i < numberOfTasks; i++ ) {
                dc.drawLine( x + taskX[ i ], boundaryY, x + taskX[ i ], boundaryHeight );
            } 
        } catch( Exception e ) {
        }

        // draw green progress bar
        dc.setColor( Color.green );
        // Each task up to the current one adds its portion scaled by its own completion. Width
        // 200, portions 30/70, first done, second half done: 60 + 35 = 95 px.
        for( int i = 0; i <= currentTaskIndex; i++ ) {
            current = (EProgressTask) tasks.elementAt( i );

            // interpret "% of the whole" based on the bar width
            double widthForThisTask = (double) width * (current.getTaskPortion() * 0.01);

            double percentComplete = current.getTaskCompletedPercent();
            int percentWidth = (int) ( widthForThisTask * percentComplete );
            widthUsed += percentWidth;
        }
        // current is the task at currentTaskIndex, and its name labels the bar.
        if( current != null ) {  // found ongoing task
            dc.fill3DRect( x, y, widthUsed, height, true );
            dc.setColor( Color.black );
            renderTaskName( current.getTaskName(), x, y, height, dc );
            dc.drawRect( x, y, widthUsed, height );
        }
    }

    private void renderTaskName( String name, int x, int y, int height, Graphics dc ) {
        Font saveFont = dc.getFont();
        dc.setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
        try {
            // STATUS_TOP puts the text 5 px above the bar at the bar's x. Otherwise it goes at
            // fixed x 5 on the bar's bottom edge.
            if( statusPosition == STATUS_TOP  )
                dc.drawString( name, x, y - 5 );
            else
                dc.drawString( name, 5, y + height );
        } catch( Exception e ) {
        } finally { 
            // Restores the caller's font even if drawing throws.
            dc.setFont( saveFont );
        }
    }

    public void paint( Graphics dc ) { 
        if( display == false ) {
            return;
        }

        if( dc == null )
            return;

        // The caller's colour is restored after all nested drawing.
        Color saveColor = dc.getColor();

        dc.setColor( Color.white );
        dc.fill3DRect( x, y, width, height, false );
        dc.setColor( Color.black );
        dc.drawRect( x, y, width, height );

        paintTasks( x, y, width, height, dc );

        dc.setColor( saveColor );
    }

    /**
      * Increments the completed portion of the current task by one subtask.
      */
    public void bumpTaskASubtask() {
        bumpTaskASecond();
    }

    /**
      * alias for bumpTaskASubtask(), semantically named for clarity in a potentially
      * time-based progress bar.
      */
    public void bumpTaskASecond() {
        EProgressTask current = getCurrentTask();
        if( current == null ) 
            return;
        current.bumpCompletedPortionASecond();
    }

    /**
     * An out-of-range index, such as 0 with no tasks, yields null, so callers must check.
     */
    private EProgressTask getCurrentTask() {
        try {
            return (EProgressTask) tasks.elementAt( currentTaskIndex );
        } catch( Exception e ) {
        }
        return null;
    }

    public void completeCurrentTask() {
        // -1, or any index with an empty list, means no task has been added yet.
        if( currentTaskIndex < 0 || currentTaskIndex >= tasks.size() ) {
            return;
        }
        EProgressTask current = (EProgressTask) tasks.elementAt( currentTaskIndex );
        current.setTaskCompletedPortion( current.getTaskEstTimeOrSubtasks() );
    }

    public String toString() {
        StringBuffer toRet = new StringBuffer();
        toRet.append( "Process: " + processName );
        toRet.append( "; Current: " + currentTaskIndex );
        toRet.append( "; Task(s):" );
        int max = tasks.size();
        for( int i = 0; i < max; i++ ) {
            toRet.append( "\n\t" + tasks.elementAt( i ) );
        }
        return toRet.toString();
    }
}
