// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.modal.INameSpace.
package com.dornemex.cosmic.ctrl.data.modal;

public interface INameSpace {
}
