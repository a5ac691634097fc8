/*
 * Maps layout resource ids and view tag strings to binding objects, and binding-variable ids to
 * their names. A view's tag goes to getLayoutId to get a layout id, and that id can be passed to
 * getDataBinder to bind the view. The two switches cover the same eighteen layouts, so any
 * non-zero id from getLayoutId has a binding case. convertBrIdToString reads a fixed name table in
 * the nested InnerBrLookup class. No instance state is kept, so call order between the methods
 * does not matter.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 21;

  public DataBinderMapper() {
  }

  /**
   * Picks the binding class for a single root view by its layout resource id and calls its static
   * bind with the view and the given component, returning the binding that call makes.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case returns at once, so no fall-through is possible between layouts.
    switch(layoutId) {
                case eu.sysavik.navidesk.R.layout.activity_feedback: {
                  return eu.sysavik.navidesk.databinding.ActivityFeedbackBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.activity_main: {
                  return eu.sysavik.navidesk.databinding.ActivityMainBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.adapter_item_attendee: {
                  return eu.sysavik.navidesk.databinding.AdapterItemAttendeeBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.background_picture: {
                  return eu.sysavik.navidesk.databinding.BackgroundPictureBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.button_with_top_drawable: {
                  return eu.sysavik.navidesk.databinding.ButtonWithTopDrawableBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_check_in: {
                  return eu.sysavik.navidesk.databinding.FragmentCheckInBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_check_out_success: {
                  return eu.sysavik.navidesk.databinding.FragmentCheckOutSuccessBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_email: {
                  return eu.sysavik.navidesk.databinding.FragmentEmailBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_find_desk: {
                  return eu.sysavik.navidesk.databinding.FragmentFindDeskBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_intro: {
                  return eu.sysavik.navidesk.databinding.FragmentIntroBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_invite: {
                  return eu.sysavik.navidesk.databinding.FragmentInviteBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_login: {
                  return eu.sysavik.navidesk.databinding.FragmentLoginBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_login_intro: {
                  return eu.sysavik.navidesk.databinding.FragmentLoginIntroBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_map: {
                  return eu.sysavik.navidesk.databinding.FragmentMapBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_register: {
                  return eu.sysavik.navidesk.databinding.FragmentRegisterBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_splash: {
                  return eu.sysavik.navidesk.databinding.FragmentSplashBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_user_details: {
                  return eu.sysavik.navidesk.databinding.FragmentUserDetailsBinding.bind(view, bindingComponent);
                }
                case eu.sysavik.navidesk.R.layout.fragment_welcome: {
                  return eu.sysavik.navidesk.databinding.FragmentWelcomeBinding.bind(view, bindingComponent);
                }
    }
    // Any id without a case, including the 0 that getLayoutId returns for an unknown tag, ends
    // here with null.
    return null;
  }

  /**
   * Returns null for every input, so a caller passing an array of root views never gets a binding
   * from this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Turns a root tag of the form "layout/<name>_0" into that layout's resource id, or 0 when the
   * tag is not recognised.
   */
  int getLayoutId(String tag) {
    // Guards the hashCode call below, which would throw on null; a null tag is treated like an
    // unknown one.
    if (tag == null) {
      return 0;
    }
    // Switching on the hash lets one int comparison pick a single candidate tag instead of
    // comparing the string against all eighteen names.
    final int code = tag.hashCode();
    switch(code) {
      case -1751526807: {
        // Distinct strings can share a hash, so equals confirms the exact text; a tag whose hash
        // matches a case but whose text differs hits break and falls through to return 0.
        if(tag.equals("layout/fragment_welcome_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_welcome;
        }
        break;
      }
      case -1281497821: {
        if(tag.equals("layout/background_picture_0")) {
          return eu.sysavik.navidesk.R.layout.background_picture;
        }
        break;
      }
      case -986431952: {
        if(tag.equals("layout/fragment_login_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_login;
        }
        break;
      }
      case -748217218: {
        if(tag.equals("layout/fragment_register_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_register;
        }
        break;
      }
      case 179185090: {
        if(tag.equals("layout/adapter_item_attendee_0")) {
          return eu.sysavik.navidesk.R.layout.adapter_item_attendee;
        }
        break;
      }
      case 238844609: {
        if(tag.equals("layout/activity_feedback_0")) {
          return eu.sysavik.navidesk.R.layout.activity_feedback;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return eu.sysavik.navidesk.R.layout.activity_main;
        }
        break;
      }
      case 1328175523: {
        if(tag.equals("layout/fragment_email_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_email;
        }
        break;
      }
      case -176428606: {
        if(tag.equals("layout/fragment_splash_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_splash;
        }
        break;
      }
      case 1297863657: {
        if(tag.equals("layout/fragment_user_details_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_user_details;
        }
        break;
      }
      case 603069271: {
        if(tag.equals("layout/fragment_check_in_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_check_in;
        }
        break;
      }
      case 957971366: {
        if(tag.equals("layout/fragment_find_desk_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_find_desk;
        }
        break;
      }
      case 1002022922: {
        if(tag.equals("layout/button_with_top_drawable_0")) {
          return eu.sysavik.navidesk.R.layout.button_with_top_drawable;
        }
        break;
      }
      case 629670003: {
        if(tag.equals("layout/fragment_intro_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_intro;
        }
        break;
      }
      case 96676002: {
        if(tag.equals("layout/fragment_check_out_success_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_check_out_success;
        }
        break;
      }
      case -1905963548: {
        if(tag.equals("layout/fragment_invite_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_invite;
        }
        break;
      }
      case -447438621: {
        if(tag.equals("layout/fragment_map_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_map;
        }
        break;
      }
      case 1162429725: {
        if(tag.equals("layout/fragment_login_intro_0")) {
          return eu.sysavik.navidesk.R.layout.fragment_login_intro;
        }
        break;
      }
    }
    // Reached for unmatched hashes and for hash collisions that failed equals; for example,
    // "layout/fragment_map_1" differs from the "_0" tag, so it cannot pass the equals check and
    // gets 0.
    return 0;
  }

  /**
   * Looks up the name of a binding-variable id by using the id directly as an index into sKeys.
   */
  String convertBrIdToString(int id) {
    // Ids outside the table give null instead of an ArrayIndexOutOfBoundsException; with fifteen
    // names, ids 0 to 14 are valid, so 14 gives "welcomeTitle" while 15 or -1 gives null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Holding the table in a nested static class means the array is built only when
   * convertBrIdToString first touches InnerBrLookup.
   */
  private static class InnerBrLookup {
    /**
     * An entry's position is its id, so inserting or reordering names changes the id every later
     * name maps to; index 0 is "_all".
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"adapter"
      ,"checkoutData"
      ,"deskSearchConstraints"
      ,"feedbackMessage"
      ,"image"
      ,"isNextEnabled"
      ,"item"
      ,"presenter"
      ,"room"
      ,"text"
      ,"user"
      ,"userName"
      ,"welcomeMsg"
      ,"welcomeTitle"};
  }
}
