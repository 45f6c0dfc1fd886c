/*
 * Runs the menu and its two text pages on shared App state: App.mainScreen shows the menu in state
 * 0, and App.secondScreen shows a page, help in state 1 or the score address in state 2. Keys and
 * taps move the selection or the page's target scroll, or call select, which acts only on the
 * menu: it toggles sound, opens a page through showPage, or calls back. back on the menu saves and
 * stops the game thread; on a page it returns to the main screen. update eases the drawn offset
 * toward targetOffset each frame, and render draws the rows shifted by it.
 */
package unnamed;

import javax.mobile.ui.Graphics;

import app.App;

/**
 * The main screen: the menu (state 0), and on App.secondScreen the text pages, help (state 1)
 * and the score address (state 2).
 */
public class GameScreen extends Scene
{
  // lines of App.texts: the menu's items and the message of the key sequence
  private static final byte SOUND_ON=1,SOUND_OFF=2,HELP=3,SCORE=4,EXIT=5,UNLOCKED=6;

  private static final String TUNE="/title.mid";

  // the rows start below this line
  private static final int TOP=48;

  /**
   * 0 menu, 1 help page, 2 score page; select acts only in 0, and back leaves the game only from
   * 0.
   */
  public int state;
  public Sprite menuSprite;

  /**
   * App.texts line numbers of the menu rows in display order; selected indexes into it.
   */
  private byte[] rows;
  private int selected;
  /**
   * offset is the drawn scroll and targetOffset where it is going; both stay at 0 or below, since
   * the target is clamped to at most 0 and offset only approaches it.
   */
  private int offset,targetOffset;


  public GameScreen()
  {
    // App.texts is filled here, so every screen's labels depend on this constructor having run
    // first.
    App.texts=App.splitText(App.langPath+"/texts",null,0);
    this.menuSprite=new Sprite("/menu",240,20);

    return;
  }

  public GameScreen(byte state)
  {
    this.state=state;

    return;
  }

  public boolean isReady()
  {
    return true;
  }

  public void activate()
  {
    super.activate();
    App.updateScreenSize();

    // Only the main screen restarts the tune and rebuilds the menu; the second screen keeps the
    // page items that showPage set.
    if(this==App.mainScreen)
    {
      if(App.soundAvailable) App.playMidi(GameScreen.TUNE,-1);
      this.showMenu();
    }

    return;
  }

  private void showMenu()
  {
    // Without sound the SOUND_ON row is dropped, so there are three rows and row 0 is HELP.
    this.rows=App.soundAvailable?new byte[] {SOUND_ON,HELP,SCORE,EXIT}:new byte[] {HELP,SCORE,EXIT};

    String[] labels=new String[this.rows.length];
    // The sound row shows SOUND_OFF's text while soundFlags is 0: rows {1,3,4,5} with sound off
    // read texts 2, 3, 4 and 5.
    for(int i=0;i<labels.length;i++)
      labels[i]=App.texts[this.rows[i]==SOUND_ON&&App.soundFlags==0?SOUND_OFF:this.rows[i]];

    // The item area leaves TOP pixels above and 20 below for the soft key bar.
    App.setItems(App.font,labels,App.viewWidth,App.viewHeight-TOP-20);
    App.setSoftKeys("",null,App.texts[EXIT]);

    return;
  }

  private void showPage(int state,String[] lines)
  {
    App.secondScreen.state=state;
    // Resets secondScreen's fields, not this one's, so a page always opens scrolled to its top.
    App.secondScreen.offset=App.secondScreen.targetOffset=0;

    App.clearItems();
    App.setItems(App.font,lines,App.viewWidth,App.viewHeight-TOP-20);
    App.setSoftKeys(null,null,"");

    GameThread.instance.setScene(App.secondScreen);

    return;
  }

  private void select(int row)
  {
    if(this.state!=0) return;

    switch(this.rows[row])
    {
      case SOUND_ON:
        // Toggles between 0 and 1, then saves before the menu is rebuilt with the new label.
        App.soundFlags=(byte)(App.soundFlags!=0?0:1);
        if(App.soundFlags!=0) App.playMidi(GameScreen.TUNE,-1);
        else App.stopMidi();
        App.saveState();
        this.showMenu();
        break;
      case HELP:
        // Lines are wrapped 8 pixels narrower than the view.
        this.showPage(1,App.splitText(App.langPath+"/help",App.font,App.viewWidth-8));
        break;
      case SCORE:
        // the phone's browser would open this address (platformRequest): the page shows it
        this.showPage(2,App.splitBytes(App.toBytes(App.buildUrl()),App.font,App.viewWidth-8));
        break;
      case EXIT:
        this.back();
        break;
    }

    return;
  }

  private void back()
  {
    if(this.state==0)
    {
      App.saveState();
      GameThread.instance.stop(true);
    }
    else
    {
      App.clearItems();
      GameThread.instance.setScene(App.mainScreen);
    }

    return;
  }

  public void onKeyPressed()
  {
    // A key that resumes from pause is used up by resuming.
    if(App.tryResume()) return;

    if(!App.unlocked)
    {
      // Each key advances the sequence; the box and message appear only on the key that unlocks
      // it.
      App.updateKeySequence();
      if(App.unlocked)
      {
        App.showBox(0,App.viewHeight-52,App.viewWidth,24);
        App.showMessage(App.texts[UNLOCKED],App.font,2);
      }
    }

    short keys=GameThread.instance.keyState;
    int lineHeight=App.font.lineHeight;

    // Either bit of 256|1 steps up (-1) and of 512|2 down (+1); on a page, with lineHeight 12,
    // itemHeight 100 and 12 lines, targetOffset stays in min(0, 100 - 144) = -44 to 0, moving 12
    // per key.
    if((keys&(256+1|512+2))!=0)
    {
      int step=(keys&(256+1))!=0?-1:1;

      if(this.state==0) this.selected=App.clamp(this.selected+step,0,App.itemCount-1);
      else this.targetOffset=App.clamp(this.targetOffset-step*lineHeight,Math.min(0,App.itemHeight-App.itemCount*lineHeight),0);
    }
    else if((keys&(0x1010|32))!=0) this.select(this.selected);
    else if((keys&64)!=0) this.back();

    return;
  }

  public void onPointerPressed(int x,int y)
  {
    if(App.tryResume()) return;

    // The bottom 20 pixels are the soft keys, left half selecting and right half going back; above
    // them a tap in the rows picks (y - 48) / lineHeight, so y 75 with lineHeight 12 gives row 2.
    if(y>=App.screenHeight-20)
    {
      if(x<App.centerX) this.select(this.selected);
      else this.back();
    }
    else if(y>=TOP&&y<TOP+App.itemCount*App.font.lineHeight) this.select((y-TOP)/App.font.lineHeight);

    return;
  }

  public void setPaused(boolean resume)
  {
    App.pause(resume);

    return;
  }

  public void onHide()
  {
    App.pause(false);

    return;
  }

  public void update()
  {
    // The screen size is rechecked each frame until App reports ready.
    if(!App.ready) App.updateScreenSize();
    App.updateMessage();
    // Moves at most half a line per frame toward the target.
    this.offset=App.approach(this.offset,this.targetOffset,App.font.lineHeight>>1);

    return;
  }

  public void render(Graphics g)
  {
    App.setClip(g,2,2);
    g.setColor(0x102040);
    g.fillRect(0,0,App.viewWidth,App.viewHeight);

    if(this.state==0)
    {
      g.setColor(0x3060A0);
      // The highlight is drawn only on the menu and before the items, so the selected row's text
      // sits on it.
      g.fillRect(0,TOP+this.selected*App.font.lineHeight,App.viewWidth,App.font.lineHeight);
    }
    App.drawItems(g,0,TOP,this.offset);

    // The clip is set again before the message, overlay and pause line are drawn over the items.
    App.setClip(g,2,2);
    App.drawMessage(g);
    App.drawOverlay(g,App.font);
    App.paintPause(g,App.font);

    return;
  }

}
