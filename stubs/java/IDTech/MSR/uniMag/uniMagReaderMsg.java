// Stand-in for the IDTech uniMag library's uniMagReaderMsg: the callbacks a reader makes to its app.
package IDTech.MSR.uniMag;

import IDTech.MSR.XMLManager.StructConfigParameters;

public interface uniMagReaderMsg {

	boolean getUserGrant(int index, String message);

	void onReceiveMsgToConnect();

	void onReceiveMsgConnected();

	void onReceiveMsgDisconnected();

	void onReceiveMsgTimeout(String message);

	void onReceiveMsgToSwipeCard();

	void onReceiveMsgProcessingCardData();

	void onReceiveMsgCardData(byte flagOfCardData, byte[] cardData);

	void onReceiveMsgCommandResult(int commandID, byte[] dataBuffer);

	void onReceiveMsgFailureInfo(int index, String message);

	void onReceiveMsgSDCardDFailed(String message);

	void onReceiveMsgToCalibrateReader();

	void onReceiveMsgAutoConfigProgress(int progressValue);

	void onReceiveMsgAutoConfigProgress(int progressValue, double data, String message);

	void onReceiveMsgAutoConfigCompleted(StructConfigParameters profile);
}
