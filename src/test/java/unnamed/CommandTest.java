package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CommandTest {

    @Test
    public void oneCommandALine() {
        Command[] commands = Command.parse("7|open|http://a/b?x=1|2\n\nbad|x|y\n9|sms\n8|sms|");
        assertEquals(2, commands.length);
        assertEquals(7, commands[0].id);
        assertEquals("open", commands[0].action);
        assertEquals("http://a/b?x=1|2", commands[0].url);
        assertEquals(8, commands[1].id);
        assertEquals("", commands[1].url);
    }
}
