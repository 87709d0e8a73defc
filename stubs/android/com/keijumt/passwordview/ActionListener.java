// Stand-in for keijumt's PasswordView listener.
package com.keijumt.passwordview;

public interface ActionListener {
    void onCompleteInput(String input);

    void onEndJudgeAnimation();
}
