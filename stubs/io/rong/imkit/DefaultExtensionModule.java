// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's own extension module. The stand-in has no built-in plugins (no camera, album or
 * file picker), so the list starts empty; apps extend this class to add theirs.
 */
public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
