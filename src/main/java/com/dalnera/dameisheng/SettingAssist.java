/*
 * Placeholder page: its body, title and navigator factories all return null, and it overrides no
 * load or event hooks.
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

public class SettingAssist extends Page
{
     @Override
     protected Element createBody() throws Exception {
          //body
          return null;
     }
    
     @Override
     protected Element createTitle() throws Exception {
          //title
          return null;
     }

     @Override
     protected Element createNavigator() throws Exception {
          //navigator
          return null;
     }
}
