/*
 * Push command that carries a list of tags, with type 2002 when add is true and 2003 otherwise.
 * writeTo and readFrom run the parent's fields first and then the list under the key "tags", so
 * both directions must use that same key.
 */
package unnamed;

import java.util.ArrayList;

public final class AliasCommand extends PushCommand {

    public ArrayList<String> tags;

    /**
     * 创建命令
     *
     * @param add 为 true 时命令类型为 2002, 否则为 2003
     */
    public AliasCommand(boolean add, String pkg, String sign, ArrayList<String> tags) {
        super(add ? 2002 : 2003, pkg, sign);
        this.tags = tags;
    }

    @Override
    public final void writeTo(CommandBundle bundle) {
        super.writeTo(bundle);
        bundle.putStringArrayList("tags", tags);
    }

    @Override
    public final void readFrom(CommandBundle bundle) {
        super.readFrom(bundle);
        tags = bundle.getStringArrayList("tags");
    }

    @Override
    public final String toString() {
        return "AliasCommand:" + describe();
    }

}
