package britevan.infrastructure.systemFunctions;

/**
* An immutable data structure for holding saved state information.  
* Informs about parts of the state.
*/
public class SavedStateList
{
    private final String currentState;
    private final String powerUpState;
    private final SavedState[] states;

    public SavedStateList( 
        String currentState, String powerUpState, SavedState[] states )
    {
        // The array is stored as passed, without copying.
        this.currentState = currentState;
        this.powerUpState = powerUpState;
        this.states = states;
    }

    public String getCurrentState()
    {
        return currentState;
    }
    
    public String getPowerUpState()
    {
        return powerUpState;
    }
    
    /**
    * Gets the states as an array.  If the user wants to go through all states,
    * use this.  Returns a shallow copy of the array.
    */
    public SavedState[] getReadableStates()
    {
        // Only the array is copied. The SavedState objects are shared.
        return (SavedState[]) states.clone();
    }
    
    /**
    * Gets the writable states as an array.
    */
    public SavedState[] getWritableStates()
    {
        // Count first, then fill, so the result is exactly sized and keeps the original order.
        int count = 0;
        for( int i = 0; i < states.length; i++ )
            if( states[ i ].isWritable() )
                count++;        
        SavedState[] rval = new SavedState[ count ];
        int k = 0;
        for( int i = 0; i < states.length; i++ )
            if( states[ i ].isWritable() )
                rval[ k++ ] = states[ i ];
        return rval;
    }

    /**
    * Gets the deletable states (writable and not the power-up state) as an array.
    */
    public SavedState[] getDeletableStates()
    {
        int count = 0;
        for( int i = 0; i < states.length; i++ )
            if( isDeletable( i ) )
                count++;        
        SavedState[] rval = new SavedState[ count ];
        int k = 0;
        for( int i = 0; i < states.length; i++ )
            if( isDeletable( i ) )
                rval[ k++ ] = states[ i ];
        return rval;
    }
    
    /**
     * The power-up state is matched by name. A null powerUpState never matches, so every writable
     * state counts as deletable.
     */
    private boolean isDeletable( int i )
    {
        return 
            states[ i ].isWritable() && 
            !states[ i ].getName().equals( powerUpState );
    }
}
