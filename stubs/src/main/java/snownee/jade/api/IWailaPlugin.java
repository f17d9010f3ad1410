// Stand-in for Jade's IWailaPlugin: a plugin registers its common and client providers.
package snownee.jade.api;

public interface IWailaPlugin {
    void register(IWailaCommonRegistration registration);

    void registerClient(IWailaClientRegistration registration);
}
