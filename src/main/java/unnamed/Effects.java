package unnamed;

import java.util.Vector;

/**
 * 爆炸特效与音效：addExplosion 在屏幕坐标处放一个一次性的 Boss 特效（类型 1/2/3 = 动画 141/142/143），
 * 关卡每帧画出并清掉播完的。
 */
public final class Effects {

    public static Effects instance = new Effects();

    private Vector explosions = new Vector();

    // 音效；优先级与音量参数不用（SoundManager 的短音效有自己的音量）
    public final void playSound(int id, byte priority, int volume) {
        SoundManager.playEffect(id);
    }

    public final void triggerSound(int id) {
        SoundManager.playEffect(id);
    }

    public final void addExplosion(int screenX, int screenY, int type) {
        explosions.addElement(new Boss(type, screenX + GameCanvas.mainPanel.cameraX, screenY + GameCanvas.mainPanel.cameraY));
    }

    public final void paint() {
        for (int i = explosions.size() - 1; i >= 0; i--) {
            Boss effect = (Boss) explosions.elementAt(i);
            effect.render();
            if (effect.dead) {
                explosions.removeElementAt(i);
            }
        }
    }

    public final void clear() {
        explosions.removeAllElements();
    }
}
