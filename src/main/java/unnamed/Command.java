package unnamed;

import java.util.Vector;

/**
 * 服务器下发的命令（HttpTextLoader.fetchCommands 的回复和 config.ini 的 command，都去掉开头的 "1|"）。
 * 格式：一行一条命令 "id|action|url"，id 为整数，url 为其余全部；
 * 空行、少于三段或 id 不是数字的行被跳过。
 */
public final class Command {

    public int id;
    public String action;
    public String url;

    public static Command[] parse(String text) {
        Vector list = new Vector();
        int pos = 0;
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(pos, end).trim();
            pos = end + 1;
            int first = line.indexOf('|');
            int second = line.indexOf('|', first + 1);
            if (first > 0 && second > 0) {
                try {
                    Command command = new Command();
                    command.id = Integer.parseInt(line.substring(0, first).trim());
                    command.action = line.substring(first + 1, second);
                    command.url = line.substring(second + 1);
                    list.addElement(command);
                } catch (NumberFormatException e) {
                }
            }
        }
        Command[] commands = new Command[list.size()];
        list.copyInto(commands);
        return commands;
    }
}
