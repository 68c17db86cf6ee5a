package actions

// Handed in with the actor; the holder only keeps it.
interface ActionHandler
