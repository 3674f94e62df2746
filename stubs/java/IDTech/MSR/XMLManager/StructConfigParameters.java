// Stand-in for the IDTech uniMag library's StructConfigParameters: a reader's audio configuration
// profile, as handed to uniMagReaderMsg.onReceiveMsgAutoConfigCompleted. The stand-in reader needs
// no audio tuning, so the profile carries nothing.
package IDTech.MSR.XMLManager;

public class StructConfigParameters {
}
