/*
 * A rule's command: ControlClass makes one from the rule's text and runs it when its event comes.
 */
public interface CommandInterface
{
    void executeCommand();

    /**
     * Gives the command its text and the ControlClass it works through.
     */
    void setCommandToExecute(String theCommand, ControlClass theControlClass);
}
