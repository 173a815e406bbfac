package britevan.gui;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//
// Tells the server that the client is going away, then exits the VM.
//
class ExitOnWindowClosingListener extends WindowAdapter 
	{
	private final MainWindow owner;
	
	ExitOnWindowClosingListener(MainWindow owner) {
 		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		// SEND via the command processor - wait a little bit and quit
		MeasurementFactory.instance().getCommandProcessor().send(
				new Command("closeGui"));
	
		// The short pause gives the closeGui command time to go out; an interruption is ignored
		// and the VM exits regardless.
		try { Thread.sleep( 100 ); } catch (InterruptedException ie) {}
	
		System.exit(0);
	}
}
